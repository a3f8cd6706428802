package com.dalmenia.betdroid_lib.util;

import android.content.Context;

public class LocaleHelper {

    /**
     * The string in the context's current locale.
     */
    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
