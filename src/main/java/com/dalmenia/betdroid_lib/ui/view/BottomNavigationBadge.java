package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.util.UiHelper;

/**
 * Shows the betslip count of the bottom navigation.
 */
public class BottomNavigationBadge extends TextView {
    private int mCount;

    public BottomNavigationBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The centre of the badge on the screen.
     */
    public Point getCenter() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new Point(location[0] + getWidth() / 2, location[1] + getHeight() / 2);
    }

    /**
     * Changes the count by diff; a visible layout also pulses the badge.
     */
    public void increaseCount(int diff, boolean layoutVisible) {
        mCount += diff;
        setText(String.valueOf(mCount));
        if (layoutVisible) {
            Animation pulse = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            pulse.setDuration(UiHelper.FRAGMENT_ANIMATION_DURATION / 2);
            pulse.setRepeatCount(1);
            pulse.setRepeatMode(Animation.REVERSE);
            startAnimation(pulse);
        }
    }
}
