/*
 * Robolectric tests of the carousel types, of the bottom navigation items CarouselProvider builds
 * and of the listeners of Casino and CarouselProvider. They work on the application's Casino
 * controller and the CarouselProvider singleton, not on objects built for the test.
 */
package com.dalmenia.betdroid_lib.carousel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.item.CarouselItem;
import com.dalmenia.betdroid_lib.carousel.item.CasinoItem;
import com.dalmenia.betdroid_lib.carousel.item.TopSportCarouselItem;
import com.dalmenia.betdroid_lib.portal.Casino;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarouselTest {

    @Test
    public void everyTypeGivesItsIconCodeAndFlags() {
        BetdroidApplication app = BetdroidApplication.instance();
        // These types take their icon from brand string resources, so they are checked against
        // those rather than fixed codes; CASINO and CUSTOM_CASINO_GAME share one.
        assertEquals(app.getString(R.string.brand_home_icon), CarouselType.LOBBY.getIconCode());
        assertEquals(app.getString(R.string.brand_live_icon), CarouselType.LIVE.getIconCode());
        assertEquals(app.getString(R.string.brand_casino_icon), CarouselType.CASINO.getIconCode());
        assertEquals(app.getString(R.string.brand_casino_icon), CarouselType.CUSTOM_CASINO_GAME.getIconCode());
        assertEquals(app.getString(R.string.brand_action_bar_my_bets_icon), CarouselType.MY_BETS.getIconCode());
        // Expected icon codes indexed by ordinal; a null entry skips the icon check for that type.
        String[] fixed = {"\uE92C", null, "\uEA2D", "\uE998", null, "\uE995", null, null, "\uE91A", "\uEA49",
                "\uE972", "\uEA6E", "\uE930", "\uE98C", "\uE915", "", "", "\uE955", "\uE97E", null, "\uEA55",
                "\uEA3F", "\uE971", "\uEA62", "\uE94A", "\uE94A", "\uE981", "\uE92C"};
        // The array has to match the 28 constants one for one, so adding, removing or reordering a
        // CarouselType must be mirrored here.
        assertEquals(fixed.length, CarouselType.values().length);
        for (CarouselType type : CarouselType.values()) {
            if (fixed[type.ordinal()] != null) {
                assertEquals(type.name(), fixed[type.ordinal()], type.getIconCode());
            }
            // Every type is expected to carry the string_empty resource as its name id.
            assertEquals(R.string.string_empty, type.mNameID);
        }
        // Just these types must report always-available; every other type must report false.
        EnumSet<CarouselType> always = EnumSet.of(CarouselType.LOBBY, CarouselType.TODAY, CarouselType.SPORTS,
                CarouselType.FAVOURITES, CarouselType.SEARCH, CarouselType.EDIT);
        // Likewise, just these may be stored as the last content description: TOP_SPORT is here
        // but not in the set above, SEARCH and EDIT the other way round.
        EnumSet<CarouselType> stored = EnumSet.of(CarouselType.LOBBY, CarouselType.TODAY, CarouselType.TOP_SPORT,
                CarouselType.SPORTS, CarouselType.FAVOURITES);
        for (CarouselType type : CarouselType.values()) {
            assertEquals(type.name(), always.contains(type), type.mAlwaysAvailableInCarousel);
            assertEquals(type.name(), stored.contains(type), type.mCanStoredAsLastContentDescription);
        }
    }

    @Test
    public void bottomItemsComeFromTheArrayAndFollowTheCasinoState() {
        List<CarouselItem> items = CarouselProvider.instance().getBottomNavigationItems();
        // Five items, matching the five slots of BottomNavigationLayout's bar.
        assertEquals(5, items.size());
        List<CarouselType> types = new ArrayList<>();
        for (CarouselItem item : items) {
            types.add(item.getType());
        }
        assertEquals(Arrays.asList(CarouselType.LOBBY, CarouselType.LIVE, CarouselType.TOP_SPORT,
                CarouselType.CASINO, CarouselType.FAVOURITES), types);
        assertEquals("Home", items.get(0).getContentDescription().getItemName());
        assertEquals(CarouselType.LOBBY.getIconCode(), items.get(0).getContentDescription().getItemFontIcon());
        // The top-sport slot is expected to point at sport id 4 and the casino slot at the value
        // "featured".
        assertEquals(4, ((TopSportCarouselItem) items.get(2)).getSportId());
        CasinoItem casino = (CasinoItem) items.get(3);
        assertEquals("featured", casino.mValue);
        // A second call gives an equal list.
        assertEquals(items, CarouselProvider.instance().getBottomNavigationItems());

        Casino casinoController = BetdroidApplication.instance().getCasinoController();
        // Disabling the casino puts an EMPTY item in its slot, while the other items stay the same
        // instances.
        casinoController.setEnabled(false);
        List<CarouselItem> disabled = CarouselProvider.instance().getBottomNavigationItems();
        assertEquals(CarouselType.EMPTY, disabled.get(3).getType());
        assertSame(items.get(4), disabled.get(4));
        casinoController.setEnabled(true);
        // Enabling again brings back the same CasinoItem instance, not a new one.
        assertSame(casino, CarouselProvider.instance().getBottomNavigationItems().get(3));
    }

    @Test
    public void casinoAndProviderTellTheirListeners() {
        final List<String> heard = new ArrayList<>();
        Casino.StateListener listener = new Casino.StateListener() {
            @Override
            public void onEnabled() {
                heard.add("enabled");
            }

            @Override
            public void onDisabled() {
                heard.add("disabled");
            }

            @Override
            public void onCasinoLogout() {
                heard.add("logout");
            }
        };
        Casino casino = BetdroidApplication.instance().getCasinoController();
        casino.registerListener(listener);
        // The expected list starts with "disabled", so this first setEnabled(true) must not
        // notify: a call that leaves the state unchanged is expected to stay silent.
        casino.setEnabled(true);
        casino.setEnabled(false);
        casino.setEnabled(true);
        casino.logout();
        // After unregistering, the last setEnabled(false) must not reach the listener.
        casino.unregisterListener(listener);
        casino.setEnabled(false);
        assertEquals(Arrays.asList("disabled", "enabled", "logout"), heard);

        final List<CarouselItem> changed = new ArrayList<>();
        CarouselProvider.instance().registerListener(new CarouselProvider.OnChangeListener() {
            @Override
            public void onBottomItemsChanged(List<CarouselItem> items) {
            }

            @Override
            public void onItemsChanged(List<CarouselItem> items) {
            }

            @Override
            public void onCurrentCarouselItemChanged(CarouselItem carouselItem) {
                changed.add(carouselItem);
            }
        });
        CarouselItem live = CarouselProvider.instance().getBottomNavigationItems().get(1);
        // Setting the active item notifies onCurrentCarouselItemChanged once with that item and
        // makes it the active one.
        CarouselProvider.instance().setActiveCarouselItem(live);
        assertEquals(Arrays.asList(live), changed);
        assertSame(live, CarouselProvider.instance().getActiveCarouselItem());
    }
}
