/*
 * Looks up the brand's icon glyphs from string resources through the context given at
 * construction. Each getter reads its resource again on every call, so nothing is cached and the
 * result follows the context's current configuration.
 */
package com.dalmenia.betdroid_lib.brandconfig;

import android.content.Context;

import com.dalmenia.betdroid_lib.R;

/**
 * The brand's icon glyphs, each a one-character string read from the brand's string resources.
 */
public class BrandConfig {
    private final Context mContext;

    /**
     * The context is held for the object's lifetime; the application passes itself.
     */
    public BrandConfig(Context context) {
        mContext = context;
    }

    public String getHomeIcon() {
        return mContext.getString(R.string.brand_home_icon);
    }

    public String getHomeIconSelected() {
        return mContext.getString(R.string.brand_home_icon_selected);
    }

    public String getLiveIcon() {
        return mContext.getString(R.string.brand_live_icon);
    }

    public String getLiveIconSelected() {
        return mContext.getString(R.string.brand_live_icon_selected);
    }

    public String getCasinoIcon() {
        return mContext.getString(R.string.brand_casino_icon);
    }

    public String getActionBarMyBetsIcon() {
        return mContext.getString(R.string.brand_action_bar_my_bets_icon);
    }
}
