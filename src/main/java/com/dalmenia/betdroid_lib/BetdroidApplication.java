package com.dalmenia.betdroid_lib;

import android.app.Application;

import com.dalmenia.betdroid_lib.brandconfig.BrandConfig;
import com.dalmenia.betdroid_lib.portal.Casino;
import com.dalmenia.betdroid_lib.tracking.AppsFlyerTracker;

/**
 * The application declared in the manifest. It owns the app-wide controllers, so
 * instance() must be called only after the host has created it.
 */
public class BetdroidApplication extends Application {

    private static BetdroidApplication sInstance;

    private BrandConfig mBrandConfig;
    private FontIcons mFontIcons;
    private Casino mCasino;
    private RTC mRTC;

    public static BetdroidApplication instance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mBrandConfig = new BrandConfig(this);
        mFontIcons = new FontIcons();
        mCasino = new Casino();
        mRTC = new RTC();
        AppsFlyerTracker.init(this);
    }

    public BrandConfig getBrandConfig() {
        return mBrandConfig;
    }

    public FontIcons getFontIcons() {
        return mFontIcons;
    }

    public Casino getCasinoController() {
        return mCasino;
    }

    public RTC getRTC() {
        return mRTC;
    }
}
