/*
 * Tests ENPController driving an ExpandedNavigationPanel placed in a plain activity's content
 * frame under Robolectric. The controller fills the panel's items container from
 * ContentDescription arrays and animates the panel open and closed. It reports each phase to a
 * StateChangeListener, routes item clicks to listeners registered per mode, and lets the direction
 * arrows be dragged or tapped to collapse and expand. Tests read back the panel's views and
 * margin, the phases recorded in heard, and the controller's content, advancing animations by
 * idling the main looper.
 */
package com.dalmenia.betdroid_lib.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.ui.lobby.ExpandedNavigationPanel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ENPControllerTest {
    /**
     * Collects open and close phases in call order, so exact sequences can be asserted.
     */
    private final List<String> heard = new ArrayList<>();
    private ExpandedNavigationPanel panel;
    private ENPController controller;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new ExpandedNavigationPanel(activity, null);
        FrameLayout screen = activity.findViewById(android.R.id.content);
        // The panel is attached full width with wrapped height, so it is part of a laid-out
        // hierarchy while it animates.
        screen.addView(panel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        controller = new ENPController(panel);
        controller.setStateChangeListener(new ENPController.StateChangeListener() {
            @Override
            public void onStartOpening() {
                heard.add("start opening");
            }

            @Override
            public void onEndOpening() {
                heard.add("end opening");
            }

            @Override
            public void onStartClosing() {
                heard.add("start closing");
            }

            @Override
            public void onEndClosing() {
                heard.add("end closing");
            }
        });
    }

    /**
     * Every item gets the same type and icon. The type alone is what switches the panel between
     * trail and menu layouts in these tests.
     */
    private static ContentDescription[] items(ContentDescription.Type type, String... names) {
        ContentDescription[] items = new ContentDescription[names.length];
        for (int i = 0; i < names.length; i++) {
            items[i] = new ContentDescription(type, names[i], "\uE972");
        }
        return items;
    }

    /**
     * Idles the main looper for two seconds of virtual time, so running animations finish and
     * their end callbacks fire.
     */
    private static void finishAnimations() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private View item(int index) {
        return panel.getItemsContainer().getChildAt(index);
    }

    /**
     * Each item view is a ViewGroup with the icon at child 0 and the name at child 1.
     */
    private String name(int index) {
        return ((TextView) ((ViewGroup) item(index)).getChildAt(1)).getText().toString();
    }

    /**
     * Sends a synthetic touch at horizontal x and y 10, with down time, event time and meta state
     * all 0.
     */
    private void touchArrows(int action, float x) {
        panel.getDirectionArrows().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void openShowsTheTrailWithItsActiveItem() {
        // Sports items lay out horizontally, and index 1 makes England the only selected item. The
        // panel is visible at once, but end opening is heard only after idling, with the margin
        // finishing at 0.
        controller.open(items(ContentDescription.Type.sports, "Football", "England", "Premier League"), true, false, 1);
        LinearLayout container = panel.getItemsContainer();
        assertEquals(3, container.getChildCount());
        assertEquals(LinearLayout.HORIZONTAL, container.getOrientation());
        assertEquals("England", name(1));
        assertTrue(item(1).isSelected() && !item(0).isSelected() && !item(2).isSelected());
        assertEquals(View.VISIBLE, panel.getVisibility());
        finishAnimations();
        assertEquals(Arrays.asList("start opening", "end opening"), heard);
        assertEquals(0, panel.getCurrentMargin());

        // This call appends instead of replacing: Arsenal becomes a fourth item and is the one
        // selected.
        controller.open(items(ContentDescription.Type.sports, "Arsenal"), false, true, 7);
        assertEquals(4, container.getChildCount());
        assertEquals("Arsenal", name(3));
        assertTrue(item(3).isSelected());
    }

    @Test
    public void casinoContentOpensTheMenuAtOnce() {
        // Casino items stack vertically in the casino typeface, and none is selected despite index
        // 5. Both open phases are heard without idling, so the menu opens at once at margin 0.
        controller.open(items(ContentDescription.Type.casino, "Slots", "Roulette", "Poker"), true, true, 5);
        assertEquals(LinearLayout.VERTICAL, panel.getItemsContainer().getOrientation());
        assertSame(BetdroidApplication.instance().getFontIcons().CASINO_TYPEFACE,
                ((TextView) ((ViewGroup) item(0)).getChildAt(0)).getTypeface());
        for (int i = 0; i < 3; i++) {
            assertTrue(!item(i).isSelected());
        }
        assertEquals(Arrays.asList("start opening", "end opening"), heard);
        assertEquals(0, panel.getCurrentMargin());
    }

    @Test
    public void closeClearsThePanelAndAHiddenPanelStaysClosed() {
        // close(true) empties the container and the content array and hides the panel immediately.
        controller.open(items(ContentDescription.Type.sports, "Football"), true, true, 0);
        controller.close(true);
        assertEquals(0, panel.getItemsContainer().getChildCount());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0, controller.getContent().length);

        // A down and up at the same x toggles the panel, and that animation is run out before the
        // log is cleared.
        controller.open(items(ContentDescription.Type.sports, "Tennis", "ATP"), true, true, 1);
        touchArrows(MotionEvent.ACTION_DOWN, 50);
        touchArrows(MotionEvent.ACTION_UP, 50);
        finishAnimations();
        heard.clear();
        // An animated close reports only start closing at first and keeps both items. After
        // idling, end closing follows and the panel is gone.
        controller.close(false);
        assertEquals(Arrays.asList("start closing"), heard);
        assertEquals(2, panel.getItemsContainer().getChildCount());
        finishAnimations();
        assertEquals(Arrays.asList("start closing", "end closing"), heard);
        assertEquals(View.GONE, panel.getVisibility());
        // Once the panel is hidden, further closes of either kind report nothing.
        controller.close(false);
        controller.close(true);
        finishAnimations();
        assertEquals(2, heard.size());
    }

    @Test
    public void clicksCutTheTrailAndTellTheModesListeners() {
        final List<String> clicked = new ArrayList<>();
        ENPController.OnItemClickListener listener = new ENPController.OnItemClickListener() {
            @Override
            public void onItemClick(ContentDescription item) {
                clicked.add(item.getItemName());
            }
        };
        ENPController.OnItemClickListener removed = new ENPController.OnItemClickListener() {
            @Override
            public void onItemClick(ContentDescription item) {
                clicked.add("removed");
            }
        };
        // Adding a listener already registered for a mode returns false. Removing a registered one
        // returns true, so removed never hears a click.
        assertTrue(controller.addContentListener(ENPController.Mode.BREADCRUMB, listener));
        assertTrue(!controller.addContentListener(ENPController.Mode.BREADCRUMB, listener));
        controller.addContentListener(ENPController.Mode.BREADCRUMB, removed);
        assertTrue(controller.removeContentListener(ENPController.Mode.BREADCRUMB, removed));
        controller.addContentListener(ENPController.Mode.MENU, listener);

        // In breadcrumb mode, clicking the selected last item and clicking the arrows report
        // nothing. Clicking England reports it and cuts the trail after it, leaving two items.
        controller.open(items(ContentDescription.Type.sports, "Football", "England", "Premier League", "Arsenal"), true, true, 3);
        item(3).performClick();
        controller.onClick(panel.getDirectionArrows());
        item(1).performClick();
        assertEquals(Arrays.asList("England"), clicked);
        assertEquals(2, controller.getContent().length);

        // Casino content reports to the MENU listeners. Clicking the first item reports nothing,
        // while clicking Roulette reports it and moves the selection there.
        controller.open(items(ContentDescription.Type.casino, "Slots", "Roulette"), true, true, 0);
        item(0).performClick();
        item(1).performClick();
        assertEquals(Arrays.asList("England", "Roulette"), clicked);
        assertTrue(item(1).isSelected() && !item(0).isSelected());
    }

    @Test
    public void draggingTheArrowsMovesTheMarginAndReleasingToggles() {
        // The margin follows the finger's horizontal distance from the down point, clamped between
        // 0 and the collapsed width. So +30 gives 30, a drag of five collapsed widths gives
        // collapsed, and -600 gives 0.
        controller.open(items(ContentDescription.Type.sports, "Football"), true, true, 0);
        int collapsed = panel.getCollapsedWidth();
        touchArrows(MotionEvent.ACTION_DOWN, 100);
        touchArrows(MotionEvent.ACTION_MOVE, 130);
        assertEquals(30, panel.getCurrentMargin());
        touchArrows(MotionEvent.ACTION_MOVE, 100 + 5 * collapsed);
        assertEquals(collapsed, panel.getCurrentMargin());
        touchArrows(MotionEvent.ACTION_MOVE, -500);
        assertEquals(0, panel.getCurrentMargin());
        // Released at +60, the panel snaps fully collapsed, the arrows change their glyph and the
        // fade container appears.
        touchArrows(MotionEvent.ACTION_MOVE, 160);
        touchArrows(MotionEvent.ACTION_UP, 160);
        finishAnimations();
        assertEquals(collapsed, panel.getCurrentMargin());
        assertEquals("\uea44", panel.getDirectionArrows().getText().toString());
        assertEquals(View.VISIBLE, panel.getFadeContainer().getVisibility());

        // From collapsed, moving 60 px left gives collapsed - 60. Releasing there snaps back to 0,
        // restores the first glyph and hides the fade, and the single item stays in place.
        touchArrows(MotionEvent.ACTION_DOWN, 100);
        touchArrows(MotionEvent.ACTION_MOVE, 40);
        assertEquals(collapsed - 60, panel.getCurrentMargin());
        touchArrows(MotionEvent.ACTION_UP, 40);
        finishAnimations();
        assertEquals(0, panel.getCurrentMargin());
        assertEquals("\uea43", panel.getDirectionArrows().getText().toString());
        assertEquals(View.GONE, panel.getFadeContainer().getVisibility());
        assertEquals(1, panel.getItemsContainer().getChildCount());
    }
}
