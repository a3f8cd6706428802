package com.dalmenia.betdroid_lib.brandconfig;

import android.content.Context;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;

/**
 * Where the app finds the POS API: the base URL and access id from the resources. A run can point
 * the URL elsewhere, e.g. at a POS API on this machine.
 */
public class AppConfig {
    private static AppConfig sInstance;

    private String mPosApiUrl;
    private final String mPosApiAccessId;

    public static AppConfig instance() {
        if (sInstance == null) {
            sInstance = new AppConfig(BetdroidApplication.instance());
        }
        return sInstance;
    }

    private AppConfig(Context context) {
        mPosApiUrl = context.getString(R.string.pos_api_url);
        mPosApiAccessId = context.getString(R.string.pos_api_accessid);
    }

    public String getPosApiUrl() {
        return mPosApiUrl;
    }

    public void setPosApiUrl(String posApiUrl) {
        mPosApiUrl = posApiUrl;
    }

    public String getPosApiAccessId() {
        return mPosApiAccessId;
    }
}
