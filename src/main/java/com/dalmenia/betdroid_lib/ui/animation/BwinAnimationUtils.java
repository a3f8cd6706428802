/*
 * One AccelerateInterpolator with the default factor, shared by the animations that use it.
 */
package com.dalmenia.betdroid_lib.ui.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

public class BwinAnimationUtils {
    public static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
}
