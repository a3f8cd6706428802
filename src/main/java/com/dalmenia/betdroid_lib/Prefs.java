/*
 * Reads and writes the app's settings in one private SharedPreferences file named by PREFS_NAME.
 * The helpers without a context reach the file through the application instance, so they work only
 * after the application's onCreate has run. getLastUserCurrency takes its own context instead.
 * Each write goes through apply(), which updates the in-memory values at once and writes to disk
 * in the background.
 */
package com.dalmenia.betdroid_lib;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Map;

/**
 * The app's preferences. Setters without a context use the application's.
 */
public class Prefs {
    public static final String PREFS_NAME = "betdroid_prefs";
    public static final String KEY_REGISTRATION_PAYLOAD = "registration_payload";
    public static final String KEY_CAMPAIGN_PAYLOAD = "campaign_payload";
    public static final String KEY_REGISTRATION_PAYLOAD_IGNORED = "registration_payload_ignored";
    public static final String KEY_POST_DEPOSIT_DEEPLINK = "post_deposit_deeplink";
    public static final String KEY_POST_DEPOSIT_DEEPLINK_IGNORED = "post_deposit_deeplink_ignored";
    public static final String KEY_LAST_USER_CURRENCY = "last_user_currency";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Before the application's onCreate sets its instance, this passes null and the call above
     * throws a NullPointerException.
     */
    private static SharedPreferences prefs() {
        return prefs(BetdroidApplication.instance());
    }

    public static void setRegistrationPayload(String payload) {
        prefs().edit().putString(KEY_REGISTRATION_PAYLOAD, payload).apply();
    }

    /**
     * Stored as a JSON object.
     */
    public static void setCampaignPayload(Map<String, String> payload) {
        // A map of "a" to "1", for example, is stored as the string {"a":"1"}, which readers must
        // parse back.
        prefs().edit().putString(KEY_CAMPAIGN_PAYLOAD, new JSONObject(payload).toString()).apply();
    }

    public static void setRegistrationPayloadIgnored(boolean ignored) {
        prefs().edit().putBoolean(KEY_REGISTRATION_PAYLOAD_IGNORED, ignored).apply();
    }

    public static boolean isPostDepositDeeplinkIgnored() {
        // False when the flag has never been written.
        return prefs().getBoolean(KEY_POST_DEPOSIT_DEEPLINK_IGNORED, false);
    }

    public static void setPostDepositDeeplinkIgnored(boolean ignored) {
        prefs().edit().putBoolean(KEY_POST_DEPOSIT_DEEPLINK_IGNORED, ignored).apply();
    }

    public static void setPostDepositDeepLink(String deepLink) {
        prefs().edit().putString(KEY_POST_DEPOSIT_DEEPLINK, deepLink).apply();
    }

    public static String getLastUserCurrency(Context context) {
        // Null when no currency has been stored yet.
        return prefs(context).getString(KEY_LAST_USER_CURRENCY, null);
    }
}
