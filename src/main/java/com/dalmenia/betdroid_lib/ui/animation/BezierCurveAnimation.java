/*
 * Moves the view along a quadratic Bezier curve, weighting the three points by the interpolated
 * time.
 */
package com.dalmenia.betdroid_lib.ui.animation;

import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the view along the quadratic Bezier curve from, control, to.
 */
public class BezierCurveAnimation extends Animation {
    private final Point mFrom;
    private final Point mControl;
    private final Point mTo;

    public BezierCurveAnimation(Point from, Point control, Point to) {
        mFrom = from;
        mControl = control;
        mTo = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float rest = 1 - interpolatedTime;
        final float a = rest * rest;
        final float b = 2 * rest * interpolatedTime;
        final float c = interpolatedTime * interpolatedTime;
        // The weights a, b and c always sum to 1. At time 0.5 they are 0.25, 0.5 and 0.25, so from
        // (0,0), control (100,0) and to (100,100) give (75,25).
        t.getMatrix().setTranslate(a * mFrom.x + b * mControl.x + c * mTo.x, a * mFrom.y + b * mControl.y + c * mTo.y);
    }
}
