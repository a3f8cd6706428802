package com.dalmenia.betdroid_lib.content_description;

/**
 * What an item of the navigation shows: its name, its icon glyph and the kind of content it leads
 * to.
 */
public class ContentDescription {

    public enum Type {
        sports,
        casino
    }

    public final Type type;
    private final String mItemName;
    private final String mItemFontIcon;

    public ContentDescription(Type type, String itemName, String itemFontIcon) {
        this.type = type;
        mItemName = itemName;
        mItemFontIcon = itemFontIcon;
    }

    public String getItemName() {
        return mItemName;
    }

    public String getItemFontIcon() {
        return mItemFontIcon;
    }

    /**
     * The items of first followed by those of second.
     */
    public static ContentDescription[] getConcatenatedArray(ContentDescription[] first, ContentDescription[] second) {
        ContentDescription[] result = new ContentDescription[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
