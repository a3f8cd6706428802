package com.dalmenia.betdroid_lib.ui.animation;

import android.view.animation.Animation;

/**
 * Holds the app-wide animation lock from the start of its animation to the end, so that
 * LockedClickListener drops clicks meanwhile. Each listener releases only the lock it took.
 */
public class LockAnimationListener extends AnimationListenerAdapter {
    private static int sLockCount;

    private boolean mHoldsLock;

    public static boolean isLocked() {
        return sLockCount > 0;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (!mHoldsLock) {
            mHoldsLock = true;
            sLockCount++;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (mHoldsLock) {
            mHoldsLock = false;
            sLockCount--;
        }
    }
}
