package com.dalmenia.betdroid_lib.environments;

import android.content.Context;

import com.dalmenia.betdroid_lib.R;

/**
 * The keys of the outside services, from the app's resources.
 */
public class EnvironmentManager {

    /**
     * The AppsFlyer dev key of the production or of the test environment.
     */
    public static String getAppsFlyerId(Context context, boolean production) {
        return context.getString(production ? R.string.appsflyer_id : R.string.appsflyer_id_test);
    }

    public static String getGcmSenderId(Context context) {
        return context.getString(R.string.gcm_sender_id);
    }
}
