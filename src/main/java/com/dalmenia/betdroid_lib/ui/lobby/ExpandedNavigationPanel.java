package com.dalmenia.betdroid_lib.ui.lobby;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.util.UiHelper;

/**
 * A panel of navigation items, a breadcrumb trail or a menu, with direction arrows that slide it
 * between expanded (margin 0) and collapsed (margin getCollapsedWidth()). Its parent must give it
 * margin layout params. ENPController drives it; it starts hidden.
 */
public class ExpandedNavigationPanel extends LinearLayout {
    private final TextView mDirectionArrows;
    private final HorizontalScrollView mScrollView;
    private final LinearLayout mItemsContainer;
    private final View mFadeContainer;
    private final View mShadowRight;
    private final int mCollapsedWidth;
    private final int mButtonPadding;
    private final int mShadowRightWidth;
    private View.OnClickListener mItemsClickListener;

    public ExpandedNavigationPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.enp_background);
        LayoutInflater.from(context).inflate(R.layout.view_expanded_navigation_panel, this, true);
        mDirectionArrows = findViewById(R.id.enp_direction_arrows);
        mScrollView = findViewById(R.id.enp_scroll);
        mItemsContainer = findViewById(R.id.enp_items_container);
        mFadeContainer = findViewById(R.id.enp_fade_container);
        mShadowRight = findViewById(R.id.enp_shadow_right);
        mCollapsedWidth = getResources().getDimensionPixelSize(R.dimen.enp_collapsed_width);
        mButtonPadding = getResources().getDimensionPixelSize(R.dimen.enp_button_padding);
        mShadowRightWidth = getResources().getDimensionPixelSize(R.dimen.enp_shadow_right_width);
        setVisibility(GONE);
    }

    public void setOnItemsClickListener(View.OnClickListener listener) {
        mItemsClickListener = listener;
        for (int i = 0; i < mItemsContainer.getChildCount(); i++) {
            mItemsContainer.getChildAt(i).setOnClickListener(listener);
        }
    }

    public TextView getDirectionArrows() {
        return mDirectionArrows;
    }

    public LinearLayout getItemsContainer() {
        return mItemsContainer;
    }

    public View getFadeContainer() {
        return mFadeContainer;
    }

    public View getShadowRight() {
        return mShadowRight;
    }

    public int getCollapsedWidth() {
        return mCollapsedWidth;
    }

    public int getButtonPadding() {
        return mButtonPadding;
    }

    public int getShadowRightWidth() {
        return mShadowRightWidth;
    }

    public void setItemsProperties(int orientation, int gravity) {
        mItemsContainer.setOrientation(orientation);
        mItemsContainer.setGravity(gravity);
    }

    /**
     * Shows one view per item, the active one selected; items not shown instantly fade in.
     */
    public void updateItems(ContentDescription[] items, Typeface typeface, int activeIndex, boolean instantly) {
        mItemsContainer.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.length; i++) {
            final View item = inflater.inflate(R.layout.enp_item, mItemsContainer, false);
            final TextView icon = item.findViewById(R.id.enp_item_icon);
            icon.setTypeface(typeface);
            icon.setText(items[i].getItemFontIcon());
            ((TextView) item.findViewById(R.id.enp_item_name)).setText(items[i].getItemName());
            item.setSelected(i == activeIndex);
            item.setOnClickListener(mItemsClickListener);
            mItemsContainer.addView(item);
        }
        if (!instantly) {
            mItemsContainer.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        }
    }

    /**
     * Scrolls the trail so that the item's right edge is in view.
     */
    public void scrollToItemRightEdge(int index) {
        final View item = mItemsContainer.getChildAt(index);
        if (item != null) {
            mScrollView.scrollTo(Math.max(0, item.getRight() - mScrollView.getWidth()), 0);
        }
    }

    public void scrollToEnd() {
        mScrollView.fullScroll(View.FOCUS_RIGHT);
    }

    /**
     * Selects the item at index and brings it into view.
     */
    public void adjustItemEdge(int index) {
        for (int i = 0; i < mItemsContainer.getChildCount(); i++) {
            mItemsContainer.getChildAt(i).setSelected(i == index);
        }
        final View item = mItemsContainer.getChildAt(index);
        if (item != null) {
            item.requestRectangleOnScreen(new Rect(0, 0, item.getWidth(), item.getHeight()));
        }
    }

    /**
     * Shows the panel expanded at once.
     */
    public void disclose() {
        setVisibility(VISIBLE);
        changeMargin(0);
        mFadeContainer.setVisibility(GONE);
        mDirectionArrows.setText("\uea43");
        mDirectionArrows.setPadding(mButtonPadding, 0, 0, 0);
    }

    /**
     * Places the collapsed panel where the expand animation starts.
     */
    public void expandPanel() {
        changeMargin(mCollapsedWidth);
    }

    /**
     * Places the panel just off the screen's right edge, where the open animation starts.
     */
    public void openPanel() {
        setVisibility(VISIBLE);
        changeMargin(UiHelper.getScreenSize(getContext()).x);
    }

    /**
     * Removes the items and hides the panel.
     */
    public void clearPanel() {
        mItemsContainer.removeAllViews();
        setVisibility(GONE);
    }

    public int getCurrentMargin() {
        return ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin;
    }

    /**
     * Clamps margin to the panel's range, from expanded (0) to collapsed.
     */
    public int marginValueChecking(int margin) {
        return Math.max(0, Math.min(margin, mCollapsedWidth));
    }

    /**
     * Shifts the panel right by margin, keeping its width.
     */
    public void changeMargin(int margin) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.leftMargin = margin;
        params.rightMargin = -margin;
        setLayoutParams(params);
    }
}
