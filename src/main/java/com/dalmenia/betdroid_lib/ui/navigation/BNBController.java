/*
 * Drives the bottom navigation bar. It fills the bar's slots from the carousel provider's bottom
 * items, tracks which slot is selected, and moves the layout between three modes: hidden, full bar
 * and collapsed badge. List scrolling, attached fragments and page changes pick the mode. Every
 * mode change goes through turnTo, which asks the target Mode to update the layout from the
 * current one and then notifies the state listeners. It also reacts to betslip count broadcasts
 * and can fly a checkmark view from a tap point into the badge, raising the badge count when the
 * view lands. onResume registers the broadcast and casino listeners and onPause removes them, so
 * the two calls must be paired.
 */
package com.dalmenia.betdroid_lib.ui.navigation;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselProvider;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.carousel.item.CarouselItem;
import com.dalmenia.betdroid_lib.carousel.item.CasinoItem;
import com.dalmenia.betdroid_lib.carousel.item.TopSportCarouselItem;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.portal.Casino;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.AnimationListenerAdapter;
import com.dalmenia.betdroid_lib.ui.animation.BezierCurveAnimation;
import com.dalmenia.betdroid_lib.ui.animation.BwinAnimationUtils;
import com.dalmenia.betdroid_lib.ui.animation.FlyAnimationInfo;
import com.dalmenia.betdroid_lib.ui.fragment.NavigableFragment;
import com.dalmenia.betdroid_lib.ui.view.BottomNavigationLayout;
import com.dalmenia.betdroid_lib.util.Broadcast;
import com.dalmenia.betdroid_lib.util.FontIconSelector;
import com.dalmenia.betdroid_lib.util.GeometryUtils;
import com.dalmenia.betdroid_lib.util.LockedClickListener;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.parceler.Parcels;

/**
 * One object serves as several listeners. Scroll direction collapses and expands the bar, and list
 * scroll position reopens it near the end of a list. Casino state changes and carousel changes
 * refresh the slots and the selection. The superclass is built for the BETSLIP_COUNT_CHANGED event
 * only.
 */
public class BNBController extends Broadcast.Receiver implements
        ListViewCallbackDispatcher.ScrollDirectionListener, AbsListView.OnScrollListener, Casino.StateListener, CarouselProvider.OnChangeListener {

    /**
     * Each constant moves the layout to itself from the given previous mode. OFF hides the layout
     * whatever the previous mode was. BAR and BADGE call show() when coming from OFF and the
     * lighter showBar or showBadge when switching between each other.
     */
    public enum Mode {
        OFF {
            @Override
            void turnFrom(Mode from, BottomNavigationLayout layout) {
                layout.hide();
            }
        },
        BAR {
            @Override
            void turnFrom(Mode from, BottomNavigationLayout layout) {
                switch (from) {
                    case BADGE:
                        layout.showBar();
                        break;
                    case OFF:
                        layout.show();
                        break;
                }
            }
        },
        BADGE {
            @Override
            void turnFrom(Mode from, BottomNavigationLayout layout) {
                switch (from) {
                    case BAR:
                        layout.showBadge();
                        break;
                    case OFF:
                        layout.show();
                        break;
                }
            }
        },;

        /**
         * Called only from turnTo before mMode is reassigned, so from is always the mode being
         * left and never equals this.
         */
        abstract void turnFrom(Mode from, BottomNavigationLayout layout);

    }

    /**
     * Fired after each real mode change, once mMode already holds the new value, so mode() returns
     * the new mode inside the callback.
     */
    public interface Listener {
        void onStateChanged();
    }

    private static final int INDEX_NONE = -1;
    /**
     * Converted once, when the class is initialised, from the application instance, so that
     * instance must exist before this class loads. onScroll uses it as the tolerance in pixels
     * between the last row's bottom and the list's bottom.
     */
    private final static int MIN_BOTTOM_DISTANCE = UiHelper.getPixelForDp(BetdroidApplication.instance(), 10);

    /**
     * Changed only through turnTo, so listeners see every transition.
     */
    private Mode mMode = Mode.OFF;

    /**
     * Index i matches bar child i, and updateItems also stores each item as that child's view tag.
     * The click handler and selection lookups rely on this pairing.
     */
    protected final List<CarouselItem> mItems = new ArrayList<>(5);
    protected final BottomNavigationLayout mLayout;
    protected final HomeActivity mHomeActivity;

    /**
     * Kept as a list, so the same listener can be added twice and is then notified twice.
     */
    private List<Listener> mStateListeners = new ArrayList<>();

    /**
     * Application fragment types that hide the bar completely when attached (see
     * onAttachApplicationFragment).
     */
    private static final Set<CarouselType> BLACK_SET;

    static {
        Set<CarouselType> tmpSet = new HashSet<>(10);
        tmpSet.add(CarouselType.MY_BETS);
        tmpSet.add(CarouselType.MY_ALERTS);
        tmpSet.add(CarouselType.ACCOUNT_INFO);
        tmpSet.add(CarouselType.BETSLIP);
        tmpSet.add(CarouselType.BETTING_SETTINGS);
        tmpSet.add(CarouselType.EVENT_LIVE_ALERTS);
        tmpSet.add(CarouselType.LEAGUE_LIVE_ALERTS);
        tmpSet.add(CarouselType.FREEBET_OVERVIEW);
        tmpSet.add(CarouselType.LOGIN);
        tmpSet.add(CarouselType.TUTORIAL);

        BLACK_SET = Collections.unmodifiableSet(tmpSet);
    }

    /**
     * Density and screen size are read first because the fly animation helpers use them. mLayout
     * must be assigned before the click listener is wired and before updateItems runs. The badge
     * and all bar slots share one click listener. The broadcast receiver is only registered later,
     * in onResume.
     */
    public BNBController(@NonNull HomeActivity activity) {
        super(Broadcast.Event.BETSLIP_COUNT_CHANGED);
        mDipLength = activity.getResources().getDisplayMetrics().density;
        mScreenSize = UiHelper.getScreenSize(activity);
        mFlyViewSide = (int) (32 * mDipLength);
        mHomeActivity = activity;
        mLayout = activity.getBottomNavLayout();
        View.OnClickListener clickListener = new LockedClickListener() {
            @Override
            public void onClickAction(@NonNull final View v) {
                if (v == mLayout.getBadge()) {
                    switch (mMode) {
                        case OFF:
                        case BAR:
                            break;
                        case BADGE:
                            break;
                    }
                } else {
                    // Bar slots carry their CarouselItem as the tag set in updateItems. The badge
                    // is handled by the branch above, so only slot views reach this cast.
                    CarouselItem carouselItem = (CarouselItem) v.getTag();

                    switch (carouselItem.getType()) {
                        // Casino and live items prepare their controllers before the home fragment
                        // manager is asked for the entity, so the request sees the chosen category
                        // or live state. Tracking gets the slot index from mItems.indexOf, which
                        // compares by equals.
                        case CASINO:
                            mHomeActivity.getBetdroidApplication().getCasinoController().setCurrentCategoryID(((CasinoItem) carouselItem).mValue);
                            break;
                        case LIVE:
                            mHomeActivity.getBetdroidApplication().getRTC().onLiveRequested();
                            break;
                    }

                    mHomeActivity.getHomeFManager().onRequestEntity(carouselItem);

                    Tracker.handleBottomBarTap(carouselItem, mItems.indexOf(carouselItem));
                }
            }
        };
        mLayout.getBadge().setOnClickListener(clickListener);
        // Requires the bar layout to have at least five children; a missing child would be null
        // here.
        for (int index = 0; index < 5; index++) {
            final View view = mLayout.getBarLayout().getChildAt(index);
            view.setOnClickListener(clickListener);
        }

        updateItems(CarouselProvider.instance().getBottomNavigationItems());
    }

    /**
     * Nothing happens when the new list equals the current one element by element (Arrays.equals
     * compares with equals). Otherwise the list is replaced, the selection is carried over by
     * type, each slot is restyled, and the active carousel item is reapplied.
     */
    private void updateItems(@NonNull List<CarouselItem> otherItems) {
        if (!Arrays.equals(otherItems.toArray(), mItems.toArray())) {
            mItems.clear();
            mItems.addAll(otherItems);

            int newSelectedIndex = INDEX_NONE;
            // The old selection is read from the view tag before the loop below overwrites the
            // tags. Selection follows the item's type, not its slot, so an item that moved stays
            // selected. A selected index of -1 gives a null child and no selection. Because
            // indexOf skips CASINO, a selected casino slot loses its selection here, until the
            // active item is reapplied below.
            View oldSelectedView = mLayout.getBarLayout().getChildAt(mLayout.getSelectedIndex());
            if (oldSelectedView != null) {
                CarouselType oldSelectedItemType = ((CarouselItem) oldSelectedView.getTag()).getType();
                newSelectedIndex = indexOf(oldSelectedItemType);
            }

            final int itemCount = mItems.size();
            // Only slots up to the new item count are retagged and restyled. Any slots beyond it
            // keep their previous tag and look.
            for (int index = 0; index < itemCount; index++) {
                final boolean enabled;
                Typeface usedTypeface;
                final String fontIcon;
                final String name;

                final CarouselItem carouselItem = mItems.get(index);
                final ViewGroup view = (ViewGroup) mLayout.getBarLayout().getChildAt(index);
                view.setTag(carouselItem);

                final ContentDescription contentDescription = carouselItem.getContentDescription();

                name = contentDescription.getItemName();

                // EMPTY items fill a slot as a disabled placeholder so the bar keeps its slot
                // layout.
                if (carouselItem.getType() != CarouselType.EMPTY) {
                    enabled = true;
                } else {
                    enabled = false;
                }

                // Brand default typeface. The casino cases below replace it with the casino icon
                // font.
                usedTypeface = FontIconSelector.getUsedTypeface(mLayout.getContext());

                // LOBBY and LIVE show the brand's selected icon only in the slot that keeps the
                // selection. For example, with items [LOBBY, LIVE, ...] and LIVE selected before
                // the update, newSelectedIndex is 1, so slot 1 gets getLiveIconSelected and LOBBY
                // gets its normal icon.
                switch (carouselItem.getType()) {
                    case CUSTOM_CASINO_GAME:
                    case CASINO:
                    case LIVE_CASINO:
                        usedTypeface = BetdroidApplication.instance().getFontIcons().CASINO_TYPEFACE;
                        fontIcon = contentDescription.getItemFontIcon();
                        break;
                    case LOBBY:
                        if (index == newSelectedIndex) {
                            fontIcon = BetdroidApplication.instance().getBrandConfig().getHomeIconSelected();
                        } else {
                            fontIcon = contentDescription.getItemFontIcon();
                        }
                        break;
                    case LIVE:
                        if (index == newSelectedIndex) {
                            fontIcon = BetdroidApplication.instance().getBrandConfig().getLiveIconSelected();
                        } else {
                            fontIcon = contentDescription.getItemFontIcon();
                        }
                        break;
                    default:
                        fontIcon = contentDescription.getItemFontIcon();
                        break;
                }

                mLayout.setItemState(view, usedTypeface, fontIcon, name, enabled);
            }

            // Skips setSelectedAt when the carried-over index already matches the layout.
            if (newSelectedIndex != mLayout.getSelectedIndex()) {
                mLayout.setSelectedAt(newSelectedIndex);
            }

            // Runs only when no application fragment is shown. This reapplies the provider's
            // active item, which restores a casino selection that indexOf could not carry over and
            // can switch the mode to BAR.
            final CarouselItem activeCarouselItem = CarouselProvider.instance().getActiveCarouselItem();
            if (activeCarouselItem != null && mHomeActivity.getCurrentApplicationFragment() == null) {
                onCurrentCarouselItemChanged(activeCarouselItem);
            }
        }
    }


    /**
     * Returns the first CASINO slot whose non-empty category value equals categoryID ignoring
     * case; for example "Slots" matches "slots". Returns -1 when there is no match.
     */
    private int indexOfCasinoCategory(@NonNull String categoryID) {
        for (int index = 0, count = mItems.size(); index < count; index++) {
            CarouselItem carouselItem = mItems.get(index);
            if (carouselItem.getType() == CarouselType.CASINO) {
                CasinoItem casinoItem = (CasinoItem) carouselItem;
                if (!TextUtils.isEmpty(casinoItem.mValue) && casinoItem.mValue.equalsIgnoreCase(categoryID)) {
                    return index;
                }
            }
        }

        return INDEX_NONE;
    }

    /**
     * Returns the first slot of the given type, skipping CASINO slots entirely, so a CASINO query
     * always returns -1. For TOP_SPORT it returns the first top sport slot whatever its sport id.
     */
    private int indexOf(CarouselType carouselType) {
        for (int index = 0, count = mItems.size(); index < count; index++) {
            CarouselItem carouselItem = mItems.get(index);

            if (carouselItem.getType() != CarouselType.CASINO &&
                    carouselItem.getType() == carouselType) {
                return index;
            }
        }

        return INDEX_NONE;
    }


    /**
     * Same-mode calls are ignored, so listeners fire only on real changes. turnFrom runs before
     * mMode is reassigned so it receives the old mode.
     */
    private void turnTo(@NonNull Mode newMode) {
        if (mMode != newMode) {
            newMode.turnFrom(mMode, mLayout);
            mMode = newMode;
            for (Listener l : mStateListeners) {
                l.onStateChanged();
            }
        }
    }

    @CallSuper
    public void onResume() {
        // Registering here and unregistering in onPause ties broadcasts and casino callbacks to
        // the foreground period.
        Broadcast.registerReceiver(mHomeActivity, this);
        BetdroidApplication.instance().getCasinoController().registerListener(this);
        // Removes fly views tagged with this controller that were left in the root group, for
        // example when the activity paused mid-animation. Each pass removes at most one tagged
        // view, and the child count is read again on every pass.
        for (int i = 0; i< mHomeActivity.getRootViewGroup().getChildCount(); i++) {
            final View view = mHomeActivity.getRootViewGroup().findViewWithTag(this);
            if (view != null) {
                mHomeActivity.getRootViewGroup().removeView(view);
            }
        }
    }

    @CallSuper
    public void onPause() {
        mLayout.removeCallbacks(null);
        Broadcast.unregisterReceiver(mHomeActivity, this);
        BetdroidApplication.instance().getCasinoController().unregisterListener(this);
    }

    @Override
    public void onScrollUp() {
        switch (mMode) {
            case BADGE:
                turnTo(Mode.BAR);
                break;
            case OFF:
            case BAR:
                break;
        }
    }

    @Override
    public void onScrollDown() {
        switch (mMode) {
            case BAR:
                turnTo(Mode.BADGE);
                break;
            case OFF:
            case BADGE:
                break;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * When collapsed and the list shows its last row, the bar is reopened if that row's bottom is
     * at most MIN_BOTTOM_DISTANCE below the list's bottom. Example: with height 1000, a last row
     * ending at 1015 and a tolerance of 20, 15 ≤ 20 so BAR is shown. A row ending above the bottom
     * gives a negative value, which also qualifies.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        switch (mMode) {
            case BADGE:
                // The positive total guards empty lists, which have no last row to measure.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                    final View lastChildView = absListView.getChildAt(absListView.getChildCount() - 1);
                    if (lastChildView.getBottom() - absListView.getHeight() <= MIN_BOTTOM_DISTANCE) {
                        turnTo(Mode.BAR);
                    }
                }

                break;
            case BAR:
            case OFF:
                break;
        }
    }


    @Override
    public void onEnabled() {
        updateItems(CarouselProvider.instance().getBottomNavigationItems());
    }

    @Override
    public void onDisabled() {
        updateItems(CarouselProvider.instance().getBottomNavigationItems());
    }

    @Override
    public void onCasinoLogout() {

    }

    @Override
    public void onBottomItemsChanged(List<CarouselItem> items) {
        updateItems(items);
    }

    @Override
    public void onItemsChanged(List<CarouselItem> items) {

    }

    @Override
    public void onCurrentCarouselItemChanged(@NonNull CarouselItem carouselItem) {
        final CarouselType selectedAtType = carouselItem.getType();
        int selectedAt = INDEX_NONE;
        switch (selectedAtType) {
            case TOP_SPORT:
                for (int index = 0, size = mItems.size(); index < size; index++) {
                    final CarouselItem item = mItems.get(index);
                    if (item.getType() == selectedAtType) {
                        final TopSportCarouselItem topSportCarouselItem = (TopSportCarouselItem) item;
                        if (topSportCarouselItem.getSportId() == ((TopSportCarouselItem) carouselItem).getSportId()) {
                            selectedAt = index;
                            break;
                        }
                    }

                }
                break;
            // indexOf skips CASINO, so the casino category picks the slot.
            case CASINO:
                selectedAt = indexOfCasinoCategory(((CasinoItem) carouselItem).mValue);
                break;
            default:
                selectedAt = indexOf(selectedAtType);
                break;
        }

        mLayout.setSelectedAt(selectedAt);
        if (mHomeActivity.getCurrentApplicationFragment() == null) {
            turnTo(Mode.BAR);
        }
    }

    /**
     * A content fragment shows the bar, unless an application fragment is currently on top.
     */
    public void onAttachContentFragment(NavigableFragment f) {
        if (mHomeActivity.getCurrentApplicationFragment() == null) {
            turnTo(Mode.BAR);
        }
    }

    /**
     * Selects the slot for the fragment's type, or clears the selection with -1 when there is
     * none. Types in BLACK_SET hide the bar and every other type except EVENT shows it.
     */
    public void onAttachApplicationFragment(NavigableFragment f) {
        final CarouselType carouselType = f.getType();
        final int selectedAt = indexOf(carouselType);
        mLayout.setSelectedAt(selectedAt);

        switch (carouselType) {
            // the current mode is kept on event pages
            case EVENT:
                break;
            default:
                if (BLACK_SET.contains(carouselType)) {
                    turnTo(Mode.OFF);
                } else {
                    turnTo(Mode.BAR);
                }
                break;
        }
    }

    /**
     * At the left edge the bar is hidden; on any other page it is shown.
     */
    public void onFragmentPageChanged(final boolean isLeftEdge) {
        if (isLeftEdge) {
            turnTo(Mode.OFF);
        } else {
            turnTo(Mode.BAR);
        }
    }

    @Override
    public void onActionDataReceive(@NonNull Broadcast.Event event, @Nullable Parcelable data) {
        if (data != null) {
            final FlyAnimationInfo animationInfo = Parcels.unwrap(data);
            if (animationInfo != null) {
                if (animationInfo.mClickPointX < 0 && animationInfo.mClickPointY < 0) {
                    changeBadgesCount(animationInfo.mToCount - animationInfo.mFromCount);
                }
            }
        }
    }

    /**
     * Runs only for positive tap coordinates, after a 575 ms delay, and does nothing if the
     * activity is no longer active by then. The fly view is tagged with this controller so
     * onResume can remove leftovers. It is sized mFlyViewSide and flies from above the tap point
     * to the badge centre.
     */
    public void animateBetAdding(@NonNull final FlyAnimationInfo animationInfo) {
        if (animationInfo.mClickPointX > 0 && animationInfo.mClickPointY > 0) {
            mLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mHomeActivity.isActive()) {
                        final Point animationFrom = new Point(animationInfo.mClickPointX, animationInfo.mClickPointY);
                        animationFrom.y = animationFrom.y - 40; // somewhere higher than TAP point!
                        final View animationView = new View(mHomeActivity);
                        animationView.setTag(BNBController.this);
                        animationView.setBackgroundResource(R.drawable.ic_checkbox_checked);
                        animationView.setLayoutParams(new ViewGroup.LayoutParams(mFlyViewSide, mFlyViewSide));
                        mHomeActivity.getRootViewGroup().addView(animationView);
                        final Animation flyAnimation = makeFlyAnimation(animationFrom, mLayout.getBadge().getCenter());
                        flyAnimation.setAnimationListener(new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The count changes only if the view is still attached to the root
                                // group; a view already removed by onResume adds nothing. Removal
                                // is posted so the view is not detached while its own animation
                                // callback is running.
                                if (animationView.getParent() == mHomeActivity.getRootViewGroup()) {
                                    changeBadgesCount(1);
                                    animationView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mHomeActivity.getRootViewGroup().removeView(animationView);
                                        }
                                    });
                                }
                            }
                        });
                        animationView.startAnimation(flyAnimation);

                    }
                }
            }, 575L);
        }
    }

    /**
     * Returns the List.add result, which is always true for an ArrayList.
     */
    public boolean addStateListener(@NonNull Listener stateListener) {
        return mStateListeners.add(stateListener);
    }

    /**
     * Removes the first matching entry and returns false if the listener was not registered.
     */
    public boolean removeStateListener(@Nullable Listener stateListener) {
        return mStateListeners.remove(stateListener);
    }

    public Mode mode() {
        return mMode;
    }

    /**
     * diffCount may be negative when the betslip shrinks. The layout's visibility is passed as the
     * second argument of increaseCount.
     */
    private void changeBadgesCount(final int diffCount) {
        mLayout.getBadge().increaseCount(diffCount, (mLayout.getVisibility() == View.VISIBLE));
    }

    /**
     * Each coordinate is halved before subtracting, so the hypotenuse is about half the real
     * distance. The duration is then 3 ms per halved pixel divided by density. Example: from
     * (200,300) to (600,1500) gives diffX 200 and diffY 600, a hypotenuse of 632, and at density 2
     * a duration of 948 ms. AnimationSet(false) lets each part keep its own interpolator.
     */
    private Animation makeFlyAnimation(final Point animationFrom, final Point animationTo) {
        final int diffX = animationTo.x / 2 - animationFrom.x / 2;
        final int diffY = animationTo.y / 2 - animationFrom.y / 2;

        final int hypotenuse = (int) Math.sqrt(Math.pow(diffX, 2) + Math.pow(diffY, 2));
        final int animationDuration = (int) ((hypotenuse * 3) / mDipLength);

        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation alphaAnimation = alphaAnimationComponent(animationDuration);
        animationSet.addAnimation(alphaAnimation);
        ScaleAnimation scaleAnimation = scaleAnimationComponent(animationDuration);
        animationSet.addAnimation(scaleAnimation);
        BezierCurveAnimation translateAnimation = translateAnimationComponent(animationFrom, animationTo, animationDuration);
        animationSet.addAnimation(translateAnimation);

        return animationSet;
    }

    /**
     * The curve's control point starts at the midpoint of the path. It is passed to
     * GeometryUtils.rotatePoint with the target and an angle of ±0.3π (54°). The sign is -1 when
     * the start lies left of the screen's centre and +1 otherwise, so the arc bends differently on
     * each side. The linear interpolator moves evenly through the curve parameter.
     */
    private BezierCurveAnimation translateAnimationComponent(Point animationFrom, Point animationTo, int animationDuration) {
        double sign = animationFrom.x < mScreenSize.x / 2 ? -1 : 1;
        Point bezierCPoint = new Point(
                (int) (animationFrom.x + (animationTo.x - animationFrom.x) * 0.5),
                (int) (animationFrom.y + (animationTo.y - animationFrom.y) * 0.5));

        double bCAngle = sign * 0.3 * Math.PI;
        GeometryUtils.rotatePoint(bezierCPoint, animationTo, bCAngle);

        BezierCurveAnimation translateAnimation = new BezierCurveAnimation(animationFrom, bezierCPoint, animationTo);
        translateAnimation.setDuration(animationDuration);
        translateAnimation.setInterpolator(new LinearInterpolator());
        return translateAnimation;
    }

    /**
     * Shrinks the view to a tenth of its size around its own centre. The acceleration makes most
     * of the shrinking happen near the end of the flight.
     */
    private ScaleAnimation scaleAnimationComponent(int animationDuration) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(BwinAnimationUtils.ACCELERATE_INTERPOLATOR);
        scaleAnimation.setDuration(animationDuration);
        return scaleAnimation;
    }

    /**
     * Fades to a quarter opacity with the same accelerating curve and the same duration as the
     * scale.
     */
    private AlphaAnimation alphaAnimationComponent(int animationDuration) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.25f);
        alphaAnimation.setDuration(animationDuration);
        alphaAnimation.setInterpolator(BwinAnimationUtils.ACCELERATE_INTERPOLATOR);
        return alphaAnimation;
    }

    // todo Rework dependances (screen and density)
    private final Point mScreenSize;
    /**
     * Screen density, used to divide the fly duration so flights last about the same on any
     * density.
     */
    private final float mDipLength;
    /**
     * 32 dp in pixels, for example 96 px at density 3, used as both width and height of the fly
     * view.
     */
    private final int mFlyViewSide;
}
