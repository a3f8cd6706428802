package com.dalmenia.betdroid_lib.carousel.item;

import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;

/**
 * One entry of the carousel and of the bottom navigation: its type, and its name with the type's
 * icon.
 */
public class CarouselItem {
    private final CarouselType mType;
    private final ContentDescription mContentDescription;

    public CarouselItem(CarouselType type, String name) {
        this(type, ContentDescription.Type.sports, name);
    }

    protected CarouselItem(CarouselType type, ContentDescription.Type contentType, String name) {
        mType = type;
        mContentDescription = new ContentDescription(contentType, name, type.getIconCode());
    }

    public CarouselType getType() {
        return mType;
    }

    public ContentDescription getContentDescription() {
        return mContentDescription;
    }
}
