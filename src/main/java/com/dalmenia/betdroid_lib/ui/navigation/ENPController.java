/*
 * Drives a navigation panel that shows either a horizontal row of breadcrumb items or a vertical
 * menu, and tracks whether the panel is hidden, collapsed or expanded. The open and close methods
 * update the shared content array and active index and pass them to the panel. They then either
 * apply the change at once or start one of five preset slide or fade animations, whose listener
 * finishes the state change and reports to the StateChangeListener. Item clicks are mapped by
 * child index back to the content array and forwarded to the listeners registered for the current
 * mode. Dragging the arrow control shifts the panel margin, and releasing it animates a collapse
 * or an expand.
 */
package com.dalmenia.betdroid_lib.ui.navigation;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.ui.animation.LockAnimationListener;
import com.dalmenia.betdroid_lib.ui.lobby.ExpandedNavigationPanel;
import com.dalmenia.betdroid_lib.util.FontIconSelector;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is facade for controlling {@link com.dalmenia.betdroid_lib.ui.lobby.ExpandedNavigationPanel}.
 * Also it handles onClick and onTouch listeners and pass them callbacks to registered listeners.
 */
public class ENPController implements View.OnClickListener, View.OnTouchListener {

    private final ExpandedNavigationPanel mLayout;

    /**
     * X position of the last ACTION_DOWN on the arrow control, used to turn later move events into
     * a drag distance.
     */
    private float mInitialTouchX;
    /**
     * Indexed by Action ordinal: open, close, expand, collapse, disappear, in the same order as
     * the enum.
     */
    private final Animation[] mAnimations;
    /**
     * Built by getPanelAnimationsListeners in the same Action-ordinal order as mAnimations, so one
     * ordinal picks a matching pair.
     */
    private final Animation.AnimationListener[] mAnimationListeners;

    /**
     * True until the first open, and set again only when the disappear animation ends; close
     * returns early while it is set.
     */
    private boolean isHidden = true;
    private boolean isExpanded = false;
    /**
     * Never null; starts empty and is emptied again on close, so its length can be compared with
     * new content.
     */
    private ContentDescription[] mContent = new ContentDescription[0];
    /**
     * Index into mContent of the selected item; it is clamped in breadcrumb mode but stored as
     * given in menu mode.
     */
    private int mActiveIndex;
    @NonNull
    private Mode mMode = Mode.BREADCRUMB;

    private StateChangeListener mStateListener;
    private final Map<Mode, List<OnItemClickListener>> mOnItemsClickListeners;

    private enum Action {
        OPEN, CLOSE, EXPAND, COLLAPSE, DISAPPEAR
    }

    public ENPController(@NonNull ExpandedNavigationPanel layout) {
        // Every Mode gets an empty list up front, so the add, remove and click paths can call get
        // without a null check.
        mOnItemsClickListeners = new HashMap<>();
        for (Mode mode : Mode.values()) {
            mOnItemsClickListeners.put(mode, new ArrayList<OnItemClickListener>());
        }

        mLayout = layout;
        mLayout.setOnItemsClickListener(this);
        mLayout.getDirectionArrows().setOnTouchListener(this);

        // Open and close slide the whole screen width; expand slides only the collapsed width.
        int screenWidth = UiHelper.getScreenSize(mLayout.getContext()).x;
        mAnimations = new Animation[]{
                createTranslateAnimation(-1, screenWidth),// open animation
                createTranslateAnimation(1, screenWidth),// close animation
                createTranslateAnimation(-1, mLayout.getCollapsedWidth()),// expand animation
                createTranslateAnimation(1, screenWidth),// collapse animation
                AnimationUtils.loadAnimation(mLayout.getContext(), R.anim.disappear)// disappear animation
        };
        for (Animation animation : mAnimations) {
            animation.setFillAfter(false);
            animation.setDuration(UiHelper.FRAGMENT_ANIMATION_DURATION);
        }
        // Listeners are kept separately and attached in startAnimation, because collapse and
        // expand also reuse them with freshly built animations.
        mAnimationListeners = getPanelAnimationsListeners();
    }

    public ContentDescription[] getContent() {
        return mContent;
    }

    /**
     * With fullData the given items replace the content; otherwise they are appended to the
     * current items. The resulting array must hold at least one item, since its first entry
     * chooses the mode.
     */
    public void open(ContentDescription[] content, boolean fullData, boolean instantly, int activeIndex) {

        isHidden = false;

        int oldSize = mContent.length;
        mContent = fullData ? content : ContentDescription.getConcatenatedArray(mContent, content);

        Mode mode;
        // A casino-type first item switches to menu layout; every other type gives breadcrumbs.
        switch (mContent[0].type) {
            case casino:
                mode = Mode.MENU;
                break;
            default:
                mode = Mode.BREADCRUMB;
                // An out-of-range index falls back to the last item, e.g. with 3 items an index of
                // 5 or -1 becomes 2.
                activeIndex = (0 <= activeIndex && activeIndex < mContent.length)
                        ? activeIndex : mContent.length - 1;
        }
        mActiveIndex = activeIndex;

        // Orientation and gravity are pushed to the panel only when the mode actually changes.
        if (mMode != mode) {
            mMode = mode;
            mLayout.setItemsProperties(mMode.getLinearOrientation(), mMode.getChildLinearGravity());
        }

        // A shorter array than before means the user moved back up the trail, e.g. 5 items
        // replaced by 3.
        boolean tracked = mContent.length < oldSize;

        Typeface typeface = null;
        switch (mMode) {
            case MENU:
                typeface = BetdroidApplication.instance().getFontIcons().CASINO_TYPEFACE;
                break;
            case BREADCRUMB:
                typeface = FontIconSelector.getUsedTypeface(mLayout.getContext());
                break;
        }

        // When moving back, the scroll is done before the items are rebuilt; otherwise it is done
        // after, so it can reach the newly added item.
        if (mMode == Mode.BREADCRUMB && tracked) {
            mLayout.scrollToItemRightEdge(mActiveIndex);
        }

        mLayout.updateItems(mContent, typeface, mActiveIndex, instantly);

        if (mMode == Mode.BREADCRUMB && !tracked) {
            mLayout.scrollToItemRightEdge(mActiveIndex);
        }

        // An animated open of a panel that is not expanded is announced by the animation's own
        // listener.
        if (mStateListener != null && (instantly || isExpanded)) {
            mStateListener.onStartOpening();
        }

        // The instant path marks the panel expanded and fires both opening callbacks itself; the
        // animated path leaves them to the animation listener.
        if (instantly) {
            mLayout.disclose();
            isExpanded = true;
            if (mStateListener != null) {
                mStateListener.onEndOpening();
            }
        } else {
            // An already expanded panel just shows the new items without any animation. A visible
            // but collapsed panel slides in by its collapsed width, while an invisible one slides
            // in from the full screen width.
            if (!isExpanded) {
                if (mLayout.getVisibility() == View.VISIBLE) {
                    mLayout.expandPanel();
                    startAnimation(Action.EXPAND);
                } else {
                    mLayout.openPanel();
                    startAnimation(Action.OPEN);
                }
            }
        }
    }

    /**
     * Closes content.
     *
     * @param instantly if true content is cleared without animation
     *                  otherwise it is closed with an animation
     */
    public void close(boolean instantly) {

        if (isHidden) {
            // panel already hidden
            return;
        }

        // Content is cleared at once, so a click that arrives during the closing animation fails
        // the index check in onClick.
        mContent = new ContentDescription[0];
        if (mStateListener != null) {
            mStateListener.onStartClosing();
        }
        if (instantly) {
            isExpanded = false;
            mLayout.clearPanel();
            if (mStateListener != null) {
                mStateListener.onEndClosing();
            }
        } else {
            Action action;
            // An expanded panel slides off to the right; a collapsed one fades out, and only that
            // path sets isHidden again.
            if (isExpanded) {
                action = Action.CLOSE;
            } else {
                action = Action.DISAPPEAR;
            }
            startAnimation(action);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(@NonNull ContentDescription item);
    }

    public interface StateChangeListener {
        void onStartOpening();

        void onEndOpening();

        void onStartClosing();

        void onEndClosing();
    }

    /**
     * Handler for all items in the panel
     */
    @Override
    public void onClick(View v) {

        // The clicked view is mapped to its position among the item children; -1 or an index past
        // the content length is ignored.
        int index = mLayout.getItemsContainer().indexOfChild(v);
        if (!(-1 < index && index < mContent.length)) {
            return;
        }

        switch (mMode) {
            // Choosing an earlier crumb trims the trail after it, e.g. clicking index 1 of 4 items
            // leaves 2 items. Clicking the active crumb does nothing.
            case BREADCRUMB:
                if (mActiveIndex != index) {
                    mActiveIndex = index;
                    mContent = Arrays.copyOf(mContent, index + 1);
                    // notify listeners about new content
                    for (OnItemClickListener listener : mOnItemsClickListeners.get(mMode)) {
                        listener.onItemClick(mContent[index]);
                    }
                }
                break;
            case MENU:
                if (mActiveIndex != index) {
                    mActiveIndex = index;
                    // notify listeners about selected item
                    for (OnItemClickListener listener : mOnItemsClickListeners.get(mMode)) {
                        listener.onItemClick(mContent[index]);
                    }
                }
                mLayout.adjustItemEdge(index); // adjust selected item, even if it was already active
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false in every case, so the event is never reported as consumed.
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouchX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int dX;
                // Expanded: dragging right by 40 from margin 0 gives 40. Collapsed: dragging left
                // by 40 from margin 300 gives 260. The panel then bounds the value before applying
                // it.
                if (isExpanded) {
                    dX = (int) (x - mInitialTouchX);
                    dX += mLayout.getCurrentMargin();
                } else {
                    dX = (int) (mInitialTouchX - x);
                    dX = mLayout.getCurrentMargin() - dX;
                }
                dX = mLayout.marginValueChecking(dX);
                mLayout.changeMargin(dX);
                break;
            // Any other action, such as up or cancel, ends the drag by animating toward the
            // opposite state from the current one.
            default:
                if (isExpanded) {
                    collapse();
                } else {
                    expand();
                }
                break;
        }
        return false;
    }

    public void setStateChangeListener(StateChangeListener listener) {
        mStateListener = listener;
    }

    /**
     * Duplicates are refused, so the result is true only when the listener was newly added for
     * that mode.
     */
    public boolean addContentListener(@NonNull Mode mode, @NonNull OnItemClickListener listener) {
        List<OnItemClickListener> listeners = mOnItemsClickListeners.get(mode);
        return !listeners.contains(listener) && listeners.add(listener);
    }

    /**
     * Returns true only when the listener was registered for that mode and was removed.
     */
    public boolean removeContentListener(@NonNull Mode mode, @NonNull OnItemClickListener listener) {
        List<OnItemClickListener> listeners = mOnItemsClickListeners.get(mode);
        return listeners.contains(listener) && listeners.remove(listener);
    }

    /**
     * Reuses the preset animation and attaches the matching listener just before starting, so the
     * listener follows the action.
     */
    private void startAnimation(@NonNull Action action) {
        Animation animation = mAnimations[action.ordinal()];
        animation.setAnimationListener(mAnimationListeners[action.ordinal()]);
        mLayout.startAnimation(animation);
    }

    /**
     * Slides right by whatever distance remains to the collapsed width, e.g. collapsed width 300
     * at margin 120 moves 180. It reuses the collapse listener, which pins the margin at the
     * collapsed width.
     */
    private void collapse() {
        Animation animation = createTranslateAnimation(1, mLayout.getCollapsedWidth() - mLayout.getCurrentMargin());
        animation.setAnimationListener(mAnimationListeners[Action.COLLAPSE.ordinal()]);
        animation.setDuration(UiHelper.FRAGMENT_ANIMATION_DURATION);
        mLayout.startAnimation(animation);
    }

    /**
     * Slides left by the current margin so the panel reaches margin 0, which the expand listener
     * then sets for real.
     */
    private void expand() {
        Animation animation = createTranslateAnimation(-1, mLayout.getCurrentMargin());
        animation.setAnimationListener(mAnimationListeners[Action.EXPAND.ordinal()]);
        animation.setDuration(UiHelper.FRAGMENT_ANIMATION_DURATION);
        mLayout.startAnimation(animation);
    }

    /**
     * @param direction -1 moves the panel to the left, any other value to the right
     */
    private Animation createTranslateAnimation(int direction, int distance) {
        // Only -1 flips the sign, e.g. (-1, 1080) yields a target X of -1080, while (1, 1080)
        // yields 1080.
        switch (direction) {
            case -1:
                distance = -distance;
                break;
        }
        // Moves along X only, in absolute pixels from the view's current position.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, distance,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        animation.setDuration(UiHelper.FRAGMENT_ANIMATION_DURATION);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        return animation;
    }

    private Animation.AnimationListener[] getPanelAnimationsListeners() {
        // Opening and expanding share the same steps. At start they block arrow clicks, hide the
        // fade container, set the arrow text, padding and shadow width, and scroll breadcrumbs to
        // the end. At end they mark the panel expanded, reset the margin to 0 and re-align the
        // active menu item.
        LockAnimationListener openingListener = new LockAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                if (mStateListener != null) {
                    mStateListener.onStartOpening();
                }

                mLayout.getFadeContainer().setVisibility(View.GONE);

                mLayout.getDirectionArrows().setClickable(false);
                mLayout.getDirectionArrows().setText("\uea43");
                mLayout.getDirectionArrows().setPadding(mLayout.getButtonPadding(), 0, 0, 0);

                mLayout.getShadowRight().getLayoutParams().width = mLayout.getShadowRightWidth();

                if (mMode == Mode.BREADCRUMB) {
                    mLayout.scrollToEnd();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);

                isExpanded = true;

                mLayout.getDirectionArrows().setClickable(true);

                // The margin is set to its final value before the animation is cleared, so the
                // panel stays at its end position.
                mLayout.changeMargin(0);
                mLayout.clearAnimation();

                if (mMode == Mode.MENU) {
                    mLayout.adjustItemEdge(mActiveIndex);
                }

                if (mStateListener != null) {
                    mStateListener.onEndOpening();
                }
            }
        };

        LockAnimationListener expandingListener = new LockAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                if (mStateListener != null) {
                    mStateListener.onStartOpening();
                }

                mLayout.getFadeContainer().setVisibility(View.GONE);

                mLayout.getDirectionArrows().setClickable(false);
                mLayout.getDirectionArrows().setText("\uea43");
                mLayout.getDirectionArrows().setPadding(mLayout.getButtonPadding(), 0, 0, 0);

                mLayout.getShadowRight().getLayoutParams().width = mLayout.getShadowRightWidth();

                if (mMode == Mode.BREADCRUMB) {
                    mLayout.scrollToEnd();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);

                isExpanded = true;
                mLayout.getDirectionArrows().setClickable(true);

                mLayout.changeMargin(0);
                mLayout.clearAnimation();

                if (mMode == Mode.MENU) {
                    mLayout.adjustItemEdge(mActiveIndex);
                }

                if (mStateListener != null) {
                    mStateListener.onEndOpening();
                }
            }
        };

        // Unlike the disappear path, closing leaves isHidden false. It ends with the panel at the
        // collapsed margin and with its items cleared.
        LockAnimationListener closingListener = new LockAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                mLayout.getDirectionArrows().setClickable(false);
                mLayout.getDirectionArrows().setText("\uea44");
                mLayout.getDirectionArrows().setPadding(0, 0, 0, 0);

                mLayout.getFadeContainer().setVisibility(View.VISIBLE);

                mLayout.getShadowRight().requestLayout();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                isExpanded = false;
                mLayout.getDirectionArrows().setClickable(true);
                mLayout.changeMargin(mLayout.getCollapsedWidth());
                // The right shadow is three times wider while collapsed; opening and expanding set
                // it back to the base width.
                mLayout.getShadowRight().getLayoutParams().width = mLayout.getShadowRightWidth() * 3;
                mLayout.clearPanel();
                if (mStateListener != null) {
                    mStateListener.onEndClosing();
                }
            }
        };

        // Collapsing runs the same start steps as closing, but it keeps the items and does not
        // notify the state listener at the end.
        LockAnimationListener collapsingListener = new LockAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                mLayout.getDirectionArrows().setClickable(false);
                mLayout.getDirectionArrows().setText("\uea44");
                mLayout.getDirectionArrows().setPadding(0, 0, 0, 0);

                mLayout.getFadeContainer().setVisibility(View.VISIBLE);

                mLayout.getShadowRight().requestLayout();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                isExpanded = false;
                mLayout.getDirectionArrows().setClickable(true);
                mLayout.changeMargin(mLayout.getCollapsedWidth());
                mLayout.getShadowRight().getLayoutParams().width = mLayout.getShadowRightWidth() * 3;
                mLayout.clearAnimation();
            }
        };

        // Only this path sets isHidden again, so a later close returns early until the next open.
        LockAnimationListener disappearListener = new LockAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                mLayout.getDirectionArrows().setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                isHidden = true;
                mContent = new ContentDescription[0];
                mLayout.clearPanel();
                if (mStateListener != null) {
                    mStateListener.onEndClosing();
                }
            }
        };

        // This order must match the Action enum, because startAnimation, collapse and expand index
        // the array by ordinal.
        return new Animation.AnimationListener[]{openingListener, closingListener, expandingListener, collapsingListener, disappearListener};
    }

    /**
     * Each mode supplies the LinearLayout orientation and child gravity that open applies to the
     * item container.
     */
    public enum Mode {
        MENU {
            @Override
            int getLinearOrientation() {
                return LinearLayout.VERTICAL;
            }

            @Override
            int getChildLinearGravity() {
                return Gravity.CENTER_HORIZONTAL;
            }
        },
        BREADCRUMB {
            @Override
            int getLinearOrientation() {
                return LinearLayout.HORIZONTAL;
            }

            @Override
            int getChildLinearGravity() {
                return Gravity.CENTER_VERTICAL;
            }
        };

        abstract int getLinearOrientation();

        abstract int getChildLinearGravity();
    }
}
