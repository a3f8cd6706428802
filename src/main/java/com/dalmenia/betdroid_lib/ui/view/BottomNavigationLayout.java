package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;

/**
 * The bottom navigation: a bar of five items, each an icon above a name, and the betslip badge.
 * The badge stays shown while the layout is; the bar can be swapped out for the badge alone.
 */
public class BottomNavigationLayout extends FrameLayout {
    private final ViewGroup mBarLayout;
    private final BottomNavigationBadge mBadge;
    private int mSelectedIndex = -1;

    public BottomNavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_bottom_navigation, this, true);
        mBarLayout = findViewById(R.id.bottom_navigation_bar);
        mBadge = findViewById(R.id.bottom_navigation_badge);
    }

    public ViewGroup getBarLayout() {
        return mBarLayout;
    }

    public BottomNavigationBadge getBadge() {
        return mBadge;
    }

    /**
     * item holds the icon view and then the name view.
     */
    public void setItemState(ViewGroup item, Typeface typeface, String icon, String name, boolean enabled) {
        final TextView iconView = (TextView) item.getChildAt(0);
        final TextView nameView = (TextView) item.getChildAt(1);
        iconView.setTypeface(typeface);
        iconView.setText(icon);
        nameView.setText(name);
        item.setEnabled(enabled);
        iconView.setEnabled(enabled);
        nameView.setEnabled(enabled);
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Selects the item at index; -1 selects none.
     */
    public void setSelectedAt(int index) {
        mSelectedIndex = index;
        for (int i = 0; i < mBarLayout.getChildCount(); i++) {
            mBarLayout.getChildAt(i).setSelected(i == index);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        showBar();
    }

    public void showBar() {
        mBarLayout.setVisibility(View.VISIBLE);
    }

    public void showBadge() {
        mBarLayout.setVisibility(View.GONE);
    }
}
