package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.graphics.Typeface;

import com.dalmenia.betdroid_lib.BetdroidApplication;

public class FontIconSelector {

    /**
     * The typeface of the app's icon glyphs other than the casino ones.
     */
    public static Typeface getUsedTypeface(Context context) {
        return ((BetdroidApplication) context.getApplicationContext()).getFontIcons().ICONS_TYPEFACE;
    }
}
