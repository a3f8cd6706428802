/*
 * Turns a bottom bar tap into one AppsFlyer event named bottom_bar_tap. The event carries the
 * item's type name, its display name and its position, and is sent with the application as
 * context.
 */
package com.dalmenia.betdroid_lib.tracking;

import com.appsflyer.AppsFlyerLib;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.carousel.item.CarouselItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports user actions as tracking events through the attribution SDK.
 */
public class Tracker {
    private static final String EVENT_ID_BOTTOM_BAR_TAP = "bottom_bar_tap";

    public static void handleBottomBarTap(CarouselItem carouselItem, int index) {
        Map<String, Object> values = new HashMap<>();
        values.put("type", carouselItem.getType().name());
        values.put("name", carouselItem.getContentDescription().getItemName());
        // The index is stored as an Integer, not as a string.
        values.put("index", index);
        AppsFlyerLib.getInstance().trackEvent(BetdroidApplication.instance(), EVENT_ID_BOTTOM_BAR_TAP, values);
    }
}
