/*
 * Lists the screens or sections a carousel can hold, each with a string resource ID, two flags and
 * an icon code. Every constant supplies its own getIconCode: most return a fixed escaped
 * character, five ask the running application's brand configuration on each call, and two return
 * an empty string. The two flags are set once through the constructor and read directly from the
 * public final fields.
 */
package com.dalmenia.betdroid_lib.carousel;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;

public enum CarouselType {
    /**
     * EMPTY and SLIDER_GAME return the same character, so their icon codes are identical.
     */
    EMPTY(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return "\uE92C";
        }
    },
    /**
     * The icon is fetched from the BetdroidApplication instance on every call, so it follows
     * whatever brand configuration that instance holds at the time and needs the instance to
     * exist.
     */
    LOBBY(R.string.string_empty, true, true) {
        @Override
        public String getIconCode() {
            return BetdroidApplication.instance().getBrandConfig().getHomeIcon();
        }
    },
    PROMOTIONS(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return "\uEA2D";
        }
    },
    TOURNAMENT(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return "\uE998";
        }
    },
    LIVE(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return BetdroidApplication.instance().getBrandConfig().getLiveIcon();
        }
    },

    TODAY(R.string.string_empty, true, true) {
        @Override
        public String getIconCode() {
            return "\uE995";
        }
    },

    /**
     * CASINO and CUSTOM_CASINO_GAME read the same brand-config getter, so they always yield the
     * same icon code.
     */
    CASINO(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return BetdroidApplication.instance().getBrandConfig().getCasinoIcon();
        }
    },

    CUSTOM_CASINO_GAME(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return BetdroidApplication.instance().getBrandConfig().getCasinoIcon();
        }
    },

    LIVE_CASINO(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return "\uE91A";
        }
    },

    /**
     * TOP_SPORT is the only constant that may be stored as the last content description without
     * also being always available in the carousel.
     */
    TOP_SPORT(R.string.string_empty, false, true) {
        @Override
        public String getIconCode() {
            return "\uEA49";
        }
    },
    SPORTS(R.string.string_empty, true, true) {
        @Override
        public String getIconCode() {
            return "\uE972";
        }
    },

    VIRTUAL_TENNIS(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return "\uEA6E";
        }
    },

    FAVOURITES(R.string.string_empty, true, true) {
        @Override
        public String getIconCode() {
            return "\uE930";
        }
    },
    /**
     * SEARCH and EDIT are always available in the carousel but, unlike the other always-available
     * types, may not be stored as the last content description.
     */
    SEARCH(R.string.string_empty, true, false) {
        @Override
        public String getIconCode() {
            return "\uE98C";
        }
    },
    EDIT(R.string.string_empty, true, false) {
        @Override
        public String getIconCode() {
            return "\uE915";
        }
    },

    /**
     * EVENT and COUPONS are the only constants without an icon character.
     */
    EVENT(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return "";
        }
    },

    COUPONS(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return "";
        }
    },

    BETSLIP(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return "\uE955";
        }
    },

    LOGIN(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return "\uE97E";
        }
    },
    MY_BETS(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return BetdroidApplication.instance().getBrandConfig().getActionBarMyBetsIcon();
        }
    },
    ACCOUNT_INFO(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return "\uEA55";
        }
    },
    FREEBET_OVERVIEW(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return "\uEA3F";
        }
    },
    TUTORIAL(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return "\uE971";
        }
    },
    BETTING_SETTINGS(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return "\uEA62";
        }
    },
    /**
     * EVENT_LIVE_ALERTS and LEAGUE_LIVE_ALERTS share one icon character.
     */
    EVENT_LIVE_ALERTS(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return "\uE94A";
        }
    },

    LEAGUE_LIVE_ALERTS(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return "\uE94A";
        }
    },
    MY_ALERTS(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return "\uE981";
        }
    },
    SLIDER_GAME(R.string.string_empty, false, false) {
        @Override
        public String getIconCode() {
            return "\uE92C";
        }
    },

    ;

    /**
     * String resource ID for the name; every constant here passes R.string.string_empty.
     */
    public final int mNameID;
    /**
     * True for six constants only: LOBBY, TODAY, SPORTS, FAVOURITES, SEARCH and EDIT.
     */
    public final boolean mAlwaysAvailableInCarousel;
    /**
     * True for five constants only: LOBBY, TODAY, TOP_SPORT, SPORTS and FAVOURITES; the value is
     * fixed per constant, so changing it means editing that constant's constructor arguments.
     */
    public final boolean mCanStoredAsLastContentDescription;


    CarouselType(int nameID, boolean alwaysAvailableInCarousel, boolean canStoredAsLastContentDescription) {
        mNameID = nameID;
        mAlwaysAvailableInCarousel = alwaysAvailableInCarousel;
        mCanStoredAsLastContentDescription = canStoredAsLastContentDescription;
    }

    /**
     * Abstract, so every constant must declare a body that overrides it, or the enum does not
     * compile.
     */
    public abstract String getIconCode();
}
