/*
 * Click listener base that passes a click to onClickAction() only while no animation holds the
 * shared LockAnimationListener lock.
 */
package com.dalmenia.betdroid_lib.util;

import android.support.annotation.NonNull;
import android.view.View;

import com.dalmenia.betdroid_lib.ui.animation.LockAnimationListener;

/**
 * Drops clicks while an animation holds the LockAnimationListener lock.
 */
public abstract class LockedClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        // A click that arrives during the lock is not queued; it is lost.
        if (!LockAnimationListener.isLocked()) {
            onClickAction(v);
        }
    }

    public abstract void onClickAction(@NonNull View v);
}
