package com.dalmenia.betdroid_lib.carousel.item;

import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;

/**
 * A casino entry; mValue is the casino category it opens.
 */
public class CasinoItem extends CarouselItem {
    public final String mValue;

    public CasinoItem(String name, String categoryID) {
        super(CarouselType.CASINO, ContentDescription.Type.casino, name);
        mValue = categoryID;
    }
}
