/*
 * Sends app events to the AppsFlyer SDK and turns install attribution data into a registration
 * payload and a deep link that are kept in Prefs. init must run first with the Application. It
 * starts tracking with the environment's AppsFlyer id, sets the GCM sender id and registers a
 * listener. When conversion data arrives, that listener stores the payload and then either opens
 * the attribution deep link at once or saves it as the post-deposit deep link. The handle methods
 * are called at main and deep-link activity creation, registration, login, bet placement and
 * deposit. They set the SDK currency code from Prefs or from the given currency, and most then
 * send an event.
 */
package com.dalmenia.betdroid_lib.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.environments.EnvironmentManager;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.SystemHelper;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppsFlyerTracker {
    /**
     * The deposit ids are compared case-insensitively with the deposit URI's event parameter; the
     * turnover and registration ids are sent directly as AppsFlyer event names.
     */
    private static final String EVENT_ID_FIRST_DEPOSIT = "first_deposit";
    private static final String EVENT_ID_DEPOSIT = "deposit";
    private static final String EVENT_ID_BETPLACEMENT = "turnover";
    private static final String EVENT_ID_REGISTRATION = "registration";
    /**
     * Keys read from the install conversion map: the direct WMID, the deep link, and a Facebook
     * adset name that can embed a WMID.
     */
    private static final String CONVERSION_PARAM_NAME_WMID = "af_sub1";
    private static final String CONVERSION_PARAM_NAME_DEEPLINK = "af_dp";
    private static final String CONVERSION_PARAM_ADSET_NAME_WMID = "fb_adset_name";

    public static void init(final Application application) {
        AppsFlyerLib.getInstance().startTracking(application, EnvironmentManager.getAppsFlyerId(application, true));
        AppsFlyerLib.getInstance().setDebugLog(true);

        AppsFlyerLib.getInstance().setGCMProjectNumber(application, EnvironmentManager.getGcmSenderId(application));
        AppsFlyerLib.getInstance().registerConversionListener(application, new AppsFlyerConversionListener() {


            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
                String wmid = map.get(CONVERSION_PARAM_NAME_WMID);
                String fbAdsetWmid = map.get(CONVERSION_PARAM_ADSET_NAME_WMID);
                String registrationPayload = conversionDataToRegistrationPayload(wmid, fbAdsetWmid);
                String deepLink = map.get(CONVERSION_PARAM_NAME_DEEPLINK);


                // The payload is handed to Prefs even when it is the empty string.
                Prefs.setRegistrationPayload(registrationPayload);

                // Without a WMID, the deep link is opened only once: the ignored flag is set
                // before the activity starts, so later conversion callbacks take the else branch
                // and only store the link. With a WMID, the link is stored as the post-deposit
                // deep link instead of being opened.
                if (StringHelper.isEmptyString(registrationPayload) && !Prefs.isPostDepositDeeplinkIgnored()) {
                    Prefs.setPostDepositDeeplinkIgnored(true);
                    Intent intent = SystemHelper.getDeepLinkIntent(application, deepLink);
                    if (intent != null) {
                        // NEW_TASK is required because the activity is started from the
                        // Application context rather than from an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        application.startActivity(intent);
                    }
                } else {
                    Prefs.setPostDepositDeepLink(deepLink);
                }
            }

            @Override
            public void onInstallConversionFailure(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        });
    }

    /**
     * Uses the direct WMID if it is present; otherwise it uses a WMID parsed from the adset name,
     * and otherwise it returns an empty string. Example: wmId null and adset "x_WMID_42_y" give
     * "wm=42".
     */
    private static String conversionDataToRegistrationPayload(String wmId, String wmIdFacebookAdsetName) {
        String result = "";
        if (!StringHelper.isEmptyString(wmId)) {
            result = "wm=" + wmId;
        } else {
            if (!StringHelper.isEmptyString(wmIdFacebookAdsetName)) {
                String param = parseFbAdset(wmIdFacebookAdsetName);
                if (!StringHelper.isEmptyString(param)) {
                    result = "wm=" + param;
                }
            }
        }

        return result;
    }

    // Extracts the WMID embedded in a Facebook adset name as "_WMID_<id>_".
    private static String parseFbAdset(String fbAdset) {
        // The lazy group stops at the first underscore after the prefix, so "a_WMID_7_8_" yields
        // "7". An id that is not followed by an underscore finds no match and gives null.
        Pattern pattern = Pattern.compile("_WMID_(.*?)_");
        Matcher matche = pattern.matcher(fbAdset);
        if (matche.find()) {
            return matche.group(1);
        }
        return null;
    }

    public static void clearRegistrationPayload() {
        Prefs.setRegistrationPayload("");
        Prefs.setCampaignPayload(new HashMap<>());
        Prefs.setRegistrationPayloadIgnored(true);
    }

    public static void handleMainActivityOnCreate(Context context) {
        AppsFlyerLib.getInstance().setCurrencyCode(Prefs.getLastUserCurrency(context));
    }

    public static void handleDeepLinkActivityOnCreate(Activity activity) {
        Intent intent = activity.getIntent();
        // The currency is updated only when the activity was opened by a VIEW intent, not on other
        // launches.
        if (intent != null && Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())) {
            AppsFlyerLib.getInstance().setCurrencyCode(Prefs.getLastUserCurrency(activity));
        }
    }

    public static void handleSuccessfullRegistration(Context context) {
        AppsFlyerLib.getInstance().setCurrencyCode(Prefs.getLastUserCurrency(context));
        AppsFlyerLib.getInstance().trackEvent(context, EVENT_ID_REGISTRATION, null);
    }

    public static void handleUserLogin(Context context, int userId) {
        // The customer user id is set before trackEvent is called, and the same id is also sent in
        // the event's values as af_customer_user_id.
        AppsFlyerLib.getInstance().setCustomerUserId(Integer.toString(userId));
        AppsFlyerLib.getInstance().setCurrencyCode(Prefs.getLastUserCurrency(context));

        Map<String, Object> values = new HashMap<>();
        values.put("af_customer_user_id", String.valueOf(userId));
        AppsFlyerLib.getInstance().trackEvent(context, "af_login", values);
    }

    public static void handleSuccessfullBetplacement(Context context, double stake, String currency) {
        AppsFlyerLib.getInstance().setCurrencyCode(currency);

        Map<String, Object> values = new HashMap<>();
        // The stake is sent as String.valueOf output, e.g. 2.5 becomes "2.5" and 10.0 becomes
        // "10.0".
        values.put("af_revenue", String.valueOf(stake));
        values.put("af_currency", currency);
        AppsFlyerLib.getInstance().trackEvent(context, EVENT_ID_BETPLACEMENT, values);
    }

    public static void handleSuccessfullDeposit(Context context, Uri uri) {
        // The amount and currency are passed on as raw query strings. An event value that matches
        // neither deposit type sends nothing, and any exception thrown, e.g. for a null uri, is
        // caught and ends the method without tracking.
        try {
            String type = uri.getQueryParameter("event");
            String currency = uri.getQueryParameter("currency");
            String amount = uri.getQueryParameter("amount");

            Map<String, Object> values = new HashMap<>();
            values.put("af_revenue", amount);
            values.put("af_currency", currency);

            if (StringHelper.isEqualsIgnoreCase(type, EVENT_ID_FIRST_DEPOSIT)) {
                AppsFlyerLib.getInstance().setCurrencyCode(currency);
                // The incoming "first_deposit" type is sent to the SDK under a different event
                // name, "first_time_deposit".
                AppsFlyerLib.getInstance().trackEvent(context, "first_time_deposit", values);
            }
            if (StringHelper.isEqualsIgnoreCase(type, EVENT_ID_DEPOSIT)) {
                AppsFlyerLib.getInstance().setCurrencyCode(currency);
                AppsFlyerLib.getInstance().trackEvent(context, "deposit", values);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Formats with exactly two decimals, UK symbols and no grouping, e.g. 1234.5 becomes
     * "1234.50".
     */
    private static DecimalFormat getDoubleFormatter() {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getIntegerInstance(Locale.UK);
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        df.setGroupingUsed(false);
        return df;
    }

}
