package com.dalmenia.betdroid_lib.ui.animation;

import org.parceler.Parcel;

/**
 * What a bet-adding animation needs: the tap point (negative when there is none) and the betslip
 * count before and after.
 */
@Parcel
public class FlyAnimationInfo {
    public int mClickPointX;
    public int mClickPointY;
    public int mFromCount;
    public int mToCount;
}
