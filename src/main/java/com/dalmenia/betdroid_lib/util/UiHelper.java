/*
 * Small screen helpers: dp-to-pixel conversion, screen size in pixels and app-name substitution.
 */
package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.dalmenia.betdroid_lib.R;

public class UiHelper {

    /**
     * In milliseconds; BottomNavigationBadge pulses for half of it, then reverses once, so a pulse
     * takes the full 300.
     */
    public static final int FRAGMENT_ANIMATION_DURATION = 300;

    private static final String APP_NAME_PLACEHOLDER = "{APP_NAME}";

    /**
     * Rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 and so 28.
     */
    public static int getPixelForDp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Puts the app's name in place of each {APP_NAME} in text.
     */
    public static String replaceAppName(Context context, String text) {
        // String.replace swaps each literal occurrence; the placeholder is not read as a regex.
        return text.replace(APP_NAME_PLACEHOLDER, context.getString(R.string.app_name));
    }
}
