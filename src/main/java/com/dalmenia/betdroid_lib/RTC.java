package com.dalmenia.betdroid_lib;

import android.util.Log;

/**
 * Live updates client. No push server is reachable from here, so it records each request for live
 * data, where a caller can read it, and logs it.
 */
public class RTC {
    private static final String TAG = "RTC";

    private int mLiveRequestCount;

    public void onLiveRequested() {
        mLiveRequestCount++;
        Log.d(TAG, "Live data requested, " + mLiveRequestCount + " time(s)");
    }

    public int getLiveRequestCount() {
        return mLiveRequestCount;
    }
}
