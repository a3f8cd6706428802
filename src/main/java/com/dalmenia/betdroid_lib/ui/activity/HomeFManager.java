/*
 * Routes each requested carousel item to one of two containers. Types in APPLICATION_TYPES replace
 * the fragment in home_application, take the theme's window background so they hide the content
 * beneath, and are remembered as the current application fragment. Any other type replaces
 * home_content, removes an open application fragment and becomes the active carousel item. In both
 * cases the BNBController is told which fragment was attached.
 */
package com.dalmenia.betdroid_lib.ui.activity;

import android.app.FragmentTransaction;
import android.util.TypedValue;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselProvider;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.carousel.item.CarouselItem;
import com.dalmenia.betdroid_lib.ui.fragment.NavigableFragment;

import java.util.EnumSet;
import java.util.Set;

/**
 * Shows the fragments of the home screen: application screens open over the content and hide it
 * behind the window's background, anything else replaces the content and becomes the active
 * carousel item.
 */
public class HomeFManager {
    private static final Set<CarouselType> APPLICATION_TYPES = EnumSet.of(CarouselType.EVENT, CarouselType.COUPONS,
            CarouselType.BETSLIP, CarouselType.LOGIN, CarouselType.MY_BETS, CarouselType.ACCOUNT_INFO,
            CarouselType.FREEBET_OVERVIEW, CarouselType.TUTORIAL, CarouselType.BETTING_SETTINGS,
            CarouselType.EVENT_LIVE_ALERTS, CarouselType.LEAGUE_LIVE_ALERTS, CarouselType.MY_ALERTS);

    private final HomeActivity mHomeActivity;
    private NavigableFragment mApplicationFragment;

    public HomeFManager(HomeActivity homeActivity) {
        mHomeActivity = homeActivity;
    }

    public NavigableFragment getCurrentApplicationFragment() {
        return mApplicationFragment;
    }

    public void onRequestEntity(CarouselItem carouselItem) {
        final NavigableFragment fragment = NavigableFragment.newInstance(carouselItem);
        final FragmentTransaction transaction = mHomeActivity.getFragmentManager().beginTransaction();
        if (APPLICATION_TYPES.contains(carouselItem.getType())) {
            // commitNow runs synchronously, so onCreateView has already run and getView below
            // returns the fragment's view.
            transaction.replace(R.id.home_application, fragment).commitNow();
            final TypedValue background = new TypedValue();
            // With resolveRefs set to true, the attribute is followed to the resource id of the
            // theme's window background.
            mHomeActivity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
            fragment.getView().setBackgroundResource(background.resourceId);
            mApplicationFragment = fragment;
            mHomeActivity.getBNBController().onAttachApplicationFragment(fragment);
        } else {
            transaction.replace(R.id.home_content, fragment);
            if (mApplicationFragment != null) {
                // The removal is in the same transaction as the replace, so no application screen
                // stays over the new content.
                transaction.remove(mApplicationFragment);
                mApplicationFragment = null;
            }
            transaction.commitNow();
            // Only content items become the active item; opening an application screen leaves the
            // active item unchanged.
            CarouselProvider.instance().setActiveCarouselItem(carouselItem);
            mHomeActivity.getBNBController().onAttachContentFragment(fragment);
        }
    }
}
