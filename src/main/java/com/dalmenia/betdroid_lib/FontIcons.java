package com.dalmenia.betdroid_lib;

import android.graphics.Typeface;

/**
 * The typefaces that draw icon glyphs. No icon font ships with the library, so both come from the
 * platform's default family; the casino icons use its bold style to stay apart.
 */
public class FontIcons {
    public final Typeface ICONS_TYPEFACE = Typeface.DEFAULT;
    public final Typeface CASINO_TYPEFACE = Typeface.DEFAULT_BOLD;
}
