/*
 * Exercises the home screen's bottom navigation bar under Robolectric: which slots it shows, what
 * tapping them opens, when it collapses, and how the bet slip count reaches its badge. Each test
 * starts a fully set up HomeActivity and takes its BNBController and BottomNavigationLayout.
 * Helpers reach the bar's child views by index and read the fragment in the home_content
 * container. The controller's mode (BAR, BADGE or OFF) is the state carried from step to step.
 * Fragment requests, scroll callbacks and page changes move it between values, while animations
 * advance only when the test drives the main looper.
 */
package com.dalmenia.betdroid_lib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.carousel.item.CarouselItem;
import com.dalmenia.betdroid_lib.carousel.item.CasinoItem;
import com.dalmenia.betdroid_lib.ui.animation.FlyAnimationInfo;
import com.dalmenia.betdroid_lib.ui.animation.LockAnimationListener;
import com.dalmenia.betdroid_lib.ui.fragment.NavigableFragment;
import com.dalmenia.betdroid_lib.ui.navigation.BNBController;
import com.dalmenia.betdroid_lib.ui.navigation.BNBController.Mode;
import com.dalmenia.betdroid_lib.ui.view.BottomNavigationLayout;
import com.dalmenia.betdroid_lib.util.Broadcast;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity activity;
    private BNBController controller;
    private BottomNavigationLayout layout;
    private BetdroidApplication app;

    @Before
    public void start() {
        // setup() moves the activity through create, start, resume and visible, so the bar is
        // built and its first item opened before any test runs.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        controller = activity.getBNBController();
        layout = activity.getBottomNavLayout();
        app = BetdroidApplication.instance();
    }

    /**
     * Each slot is a ViewGroup in the bar row, with the icon TextView as child 0 and the label as
     * child 1. The casts fail with ClassCastException if that structure changes.
     */
    private ViewGroup slot(int index) {
        return (ViewGroup) layout.getBarLayout().getChildAt(index);
    }

    private TextView icon(int index) {
        return (TextView) slot(index).getChildAt(0);
    }

    /**
     * Reads the fragment in home_content, where bar destinations open. Full-screen pages such as
     * LOGIN open in home_application instead.
     */
    private NavigableFragment content() {
        return (NavigableFragment) activity.getFragmentManager().findFragmentById(R.id.home_content);
    }

    @Test
    public void startShowsTheConfiguredBarAndOpensTheFirstItem() {
        // Five slots in fixed order, all enabled while casino is on.
        String[] names = {"Home", "Live", "Football", "Casino", "Favourites"};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], ((TextView) slot(i).getChildAt(1)).getText().toString());
            assertTrue(slot(i).isEnabled());
        }
        // Slot 0's icon comes from the brand config and slot 2's from TOP_SPORT's icon code. The
        // casino slot uses its own typeface.
        assertEquals(app.getBrandConfig().getHomeIcon(), icon(0).getText().toString());
        assertEquals(CarouselType.TOP_SPORT.getIconCode(), icon(2).getText().toString());
        assertSame(app.getFontIcons().ICONS_TYPEFACE, icon(0).getTypeface());
        assertSame(app.getFontIcons().CASINO_TYPEFACE, icon(3).getTypeface());
        // The first slot opens as LOBBY, whose view is a TextView reading Home. Slot 0 is selected
        // and the bar is fully shown.
        assertEquals(CarouselType.LOBBY, content().getType());
        assertEquals("Home", ((TextView) content().getView()).getText().toString());
        assertEquals(0, layout.getSelectedIndex());
        assertTrue(slot(0).isSelected());
        assertEquals(Mode.BAR, controller.mode());
        assertEquals(View.VISIBLE, layout.getVisibility());
    }

    @Test
    public void tappingASlotOpensItsContentAndIsTracked() {
        // Tapping casino selects the featured category and shows CASINO content. It also logs
        // bottom_bar_tap with the slot index as an int and the type as the enum name.
        slot(3).performClick();
        assertEquals("featured", app.getCasinoController().getCurrentCategoryID());
        assertEquals(CarouselType.CASINO, content().getType());
        assertEquals(3, layout.getSelectedIndex());
        AppsFlyerLib.TrackedEvent tap = lastEvent();
        assertEquals("bottom_bar_tap", tap.name);
        assertEquals(3, tap.values.get("index"));
        assertEquals("CASINO", tap.values.get("type"));

        // Opening live issues exactly one live request through the RTC.
        slot(1).performClick();
        assertEquals(1, app.getRTC().getLiveRequestCount());
        assertEquals(CarouselType.LIVE, content().getType());
        assertEquals(1, layout.getSelectedIndex());

        // While a LockAnimationListener sits between start and end, a tap is dropped: content,
        // selection and the tracked event count stay unchanged. After the end, the same tap goes
        // through.
        int tracked = AppsFlyerLib.getInstance().getTrackedEvents().size();
        LockAnimationListener lock = new LockAnimationListener();
        lock.onAnimationStart(null);
        slot(4).performClick();
        lock.onAnimationEnd(null);
        assertEquals(CarouselType.LIVE, content().getType());
        assertEquals(1, layout.getSelectedIndex());
        assertEquals(tracked, AppsFlyerLib.getInstance().getTrackedEvents().size());
        slot(4).performClick();
        assertEquals(CarouselType.FAVOURITES, content().getType());
    }

    /**
     * Assumes at least one tracked event; an empty list throws IndexOutOfBoundsException.
     */
    private static AppsFlyerLib.TrackedEvent lastEvent() {
        java.util.List<AppsFlyerLib.TrackedEvent> events = AppsFlyerLib.getInstance().getTrackedEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void modesFollowScreensScrollingAndPages() {
        // A one-element array lets the anonymous listener increment a counter declared in this
        // method.
        final int[] changes = {0};
        controller.addStateListener(new BNBController.Listener() {
            @Override
            public void onStateChanged() {
                changes[0]++;
            }
        });
        HomeFManager fManager = activity.getHomeFManager();
        // LOGIN opens as an application page whose opaque background matches the window's. It
        // turns the bar OFF and hides the layout.
        fManager.onRequestEntity(new CarouselItem(CarouselType.LOGIN, "Login"));
        assertEquals(CarouselType.LOGIN, activity.getCurrentApplicationFragment().getType());
        ColorDrawable cover = (ColorDrawable) activity.getCurrentApplicationFragment().getView().getBackground();
        assertEquals(PixelFormat.OPAQUE, cover.getOpacity());
        assertEquals(((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor(), cover.getColor());
        assertEquals(Mode.OFF, controller.mode());
        assertEquals(View.GONE, layout.getVisibility());
        // Going from one application page to another keeps OFF.
        fManager.onRequestEntity(new CarouselItem(CarouselType.EVENT, "Event"));
        assertEquals(CarouselType.EVENT, activity.getCurrentApplicationFragment().getType());
        assertEquals(Mode.OFF, controller.mode());
        // SPORTS is a bar destination, so the application fragment is removed, SPORTS shows in
        // home_content and the bar returns. Only two changes are counted, OFF then BAR, so the
        // repeated OFF for EVENT did not notify listeners.
        fManager.onRequestEntity(new CarouselItem(CarouselType.SPORTS, "Sports"));
        assertNull(activity.getCurrentApplicationFragment());
        assertNull(activity.getFragmentManager().findFragmentById(R.id.home_application));
        assertEquals(CarouselType.SPORTS, content().getType());
        assertEquals(Mode.BAR, controller.mode());
        assertEquals(2, changes[0]);

        // Scrolling down collapses to BADGE and hides the bar row, and scrolling up restores it.
        // The last scroll down leaves BADGE for the list checks.
        controller.onScrollDown();
        assertEquals(Mode.BADGE, controller.mode());
        assertEquals(View.GONE, layout.getBarLayout().getVisibility());
        controller.onScrollUp();
        assertEquals(Mode.BAR, controller.mode());
        assertEquals(View.VISIBLE, layout.getBarLayout().getVisibility());
        controller.onScrollDown();

        // With first 1 plus 9 visible rows, the list reaches row 10 of 10. That position keeps
        // BADGE at 950 px tall but restores BAR at 995 px. At 995 px, first 0 plus 9, which stops
        // short of the end, still keeps BADGE.
        ListView list = listOfTenRows(activity);
        laidOut(list, 950);
        controller.onScroll(list, 1, 9, 10);
        assertEquals(Mode.BADGE, controller.mode());
        laidOut(list, 995);
        controller.onScroll(list, 0, 9, 10);
        assertEquals(Mode.BADGE, controller.mode());
        controller.onScroll(list, 1, 9, 10);
        assertEquals(Mode.BAR, controller.mode());

        // A page change of true hides the bar. Repeating it adds no notification, so the total is
        // seven: OFF, BAR, BADGE, BAR, BADGE, BAR, OFF.
        controller.onFragmentPageChanged(true);
        assertEquals(Mode.OFF, controller.mode());
        controller.onFragmentPageChanged(true);
        assertEquals(7, changes[0]);
    }

    /**
     * Rows ask for 100 px each with no dividers, so the ten rows are 1000 px in total, taller than
     * either laid-out height.
     */
    private static ListView listOfTenRows(final HomeActivity activity) {
        ListView list = new ListView(activity);
        list.setDividerHeight(0);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 10;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(activity);
                row.setMinimumHeight(100);
                return row;
            }
        });
        return list;
    }

    /**
     * Measures at exactly 500 px by the given height, then lays out, so the list has a real height
     * without being attached to a window.
     */
    private static void laidOut(ListView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, height);
    }

    @Test
    public void betslipCountReachesTheBadge() {
        // Click point -1,-1 with mFromCount 2 and mToCount 5. After the main looper is idled, the
        // broadcast sets the badge to 3, one more than the from-count rather than the to-count.
        FlyAnimationInfo info = new FlyAnimationInfo();
        info.mClickPointX = -1;
        info.mClickPointY = -1;
        info.mFromCount = 2;
        info.mToCount = 5;
        Broadcast.send(activity, Broadcast.Event.BETSLIP_COUNT_CHANGED, Parcels.wrap(info));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", layout.getBadge().getText().toString());

        info.mClickPointX = 100;
        info.mClickPointY = 400;
        // With a real click point, a marker tagged with the controller is added to the activity's
        // root view after a delay.
        controller.animateBetAdding(info);
        ViewGroup root = activity.getRootViewGroup();
        int children = root.getChildCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(574));
        assertEquals(children, root.getChildCount());
        // The flight starts at 575 ms; one task later the marker is in the root, still flying.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(children + 1, root.getChildCount());
        View marker = root.findViewWithTag(controller);
        assertSame(root, marker.getParent());
        // While the marker is in flight the badge still reads 3. Once the flight finishes it reads
        // 4, and the marker has been removed from the root.
        assertEquals("3", layout.getBadge().getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("4", layout.getBadge().getText().toString());
        assertEquals(children, root.getChildCount());
        assertNull(root.findViewWithTag(controller));
    }

    @Test
    public void disabledCasinoEmptiesItsSlot() {
        // Disabling casino swaps slot 3's tag for an EMPTY item and disables the slot. Enabling it
        // again restores a CasinoItem, and the selection stays on slot 0 throughout.
        app.getCasinoController().setEnabled(false);
        assertEquals(CarouselType.EMPTY, ((CarouselItem) slot(3).getTag()).getType());
        assertFalse(slot(3).isEnabled());
        app.getCasinoController().setEnabled(true);
        assertTrue(slot(3).getTag() instanceof CasinoItem);
        assertTrue(slot(3).isEnabled());
        assertEquals(0, layout.getSelectedIndex());
    }
}
