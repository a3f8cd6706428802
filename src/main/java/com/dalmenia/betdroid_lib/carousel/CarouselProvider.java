/*
 * Builds the bottom navigation items once from a string-array resource. It also keeps the active
 * carousel item and the listeners that hear when it changes. The provider is a lazily made
 * singleton bound to the current application. getBottomNavigationItems filters the stored items
 * through the casino controller's enabled flag on every call. The active item is changed, and
 * listeners are notified, only through setActiveCarouselItem.
 */
package com.dalmenia.betdroid_lib.carousel;

import android.content.Context;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.item.CarouselItem;
import com.dalmenia.betdroid_lib.carousel.item.CasinoItem;
import com.dalmenia.betdroid_lib.carousel.item.TopSportCarouselItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the bottom navigation items, configured in the array resource bottom_navigation_items
 * as "TYPE,name" or, for CASINO and TOP_SPORT, "TYPE,name,id", and the active carousel item.
 * Items are built once, so repeated calls return the same instances.
 */
public class CarouselProvider {

    public interface OnChangeListener {
        void onBottomItemsChanged(List<CarouselItem> items);

        void onItemsChanged(List<CarouselItem> items);

        void onCurrentCarouselItemChanged(CarouselItem carouselItem);
    }

    private static CarouselProvider sInstance;

    private final BetdroidApplication mApplication;
    private final List<CarouselItem> mBottomItems = new ArrayList<>(5);
    private final CarouselItem mEmptyItem;
    private final List<OnChangeListener> mListeners = new ArrayList<>();
    private CarouselItem mActiveCarouselItem;

    /**
     * One provider per application: a new application gets a new provider.
     */
    public static CarouselProvider instance() {
        final BetdroidApplication application = BetdroidApplication.instance();
        // A rebuild drops the old provider's listeners and active item.
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new CarouselProvider(application);
        }
        return sInstance;
    }

    private CarouselProvider(BetdroidApplication application) {
        mApplication = application;
        mEmptyItem = new CarouselItem(CarouselType.EMPTY, application.getString(R.string.string_empty));
        for (String entry : application.getResources().getStringArray(R.array.bottom_navigation_items)) {
            // Each entry is split on commas, so a comma inside a name cuts it short. For example,
            // "TOP_SPORT,Football,4" gives type TOP_SPORT, name Football and sport id 4.
            mBottomItems.add(createItem(entry.split(",")));
        }
    }

    private static CarouselItem createItem(String[] fields) {
        // valueOf throws IllegalArgumentException for an unknown type name. A CASINO or TOP_SPORT
        // entry without a third field throws ArrayIndexOutOfBoundsException, and a non-numeric
        // sport id makes parseInt throw NumberFormatException.
        final CarouselType type = CarouselType.valueOf(fields[0]);
        switch (type) {
            case CASINO:
                return new CasinoItem(fields[1], fields[2]);
            case TOP_SPORT:
                return new TopSportCarouselItem(fields[1], Integer.parseInt(fields[2]));
            default:
                return new CarouselItem(type, fields[1]);
        }
    }

    /**
     * The configured items; while the casino is disabled its slots hold the EMPTY item.
     */
    public List<CarouselItem> getBottomNavigationItems() {
        final boolean casinoEnabled = mApplication.getCasinoController().isEnabled();
        // A new list is made on each call, so callers can change it without touching mBottomItems.
        List<CarouselItem> items = new ArrayList<>(mBottomItems.size());
        for (CarouselItem item : mBottomItems) {
            // A disabled casino leaves the shared EMPTY item in its slot instead of dropping it,
            // so the indexes stay the same.
            items.add(item.getType() == CarouselType.CASINO && !casinoEnabled ? mEmptyItem : item);
        }
        return items;
    }

    public CarouselItem getActiveCarouselItem() {
        return mActiveCarouselItem;
    }

    public void setActiveCarouselItem(CarouselItem carouselItem) {
        mActiveCarouselItem = carouselItem;
        // Iterating over a copy lets a listener register or unregister during its callback without
        // a ConcurrentModificationException.
        for (OnChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onCurrentCarouselItemChanged(carouselItem);
        }
    }

    public void registerListener(OnChangeListener listener) {
        // A listener registered twice is kept once, so it hears each change once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(OnChangeListener listener) {
        mListeners.remove(listener);
    }
}
