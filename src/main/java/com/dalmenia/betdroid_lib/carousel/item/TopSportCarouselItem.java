package com.dalmenia.betdroid_lib.carousel.item;

import com.dalmenia.betdroid_lib.carousel.CarouselType;

/**
 * A top sport entry; several can stand side by side, told apart by their sport id.
 */
public class TopSportCarouselItem extends CarouselItem {
    private final int mSportId;

    public TopSportCarouselItem(String name, int sportId) {
        super(CarouselType.TOP_SPORT, name);
        mSportId = sportId;
    }

    public int getSportId() {
        return mSportId;
    }
}
