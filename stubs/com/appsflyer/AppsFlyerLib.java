/*
 * Stand-in for the AppsFlyer attribution SDK, which no registry reachable here serves. It sends
 * nothing anywhere: it keeps what it is given (key, customer id, currency, tracked events with
 * their values) where a caller can read it, and hands install conversion data to the registered
 * listener when told to, as the attribution service would.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** One tracked event: its name and the values sent with it (empty when none). */
    public static final class TrackedEvent {
        public final String name;
        public final Map<String, Object> values;

        TrackedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values == null ? Collections.<String, Object>emptyMap() : new HashMap<>(values);
        }
    }

    private final List<TrackedEvent> trackedEvents = new ArrayList<>();
    private String devKey;
    private String gcmProjectNumber;
    private String currencyCode;
    private String customerUserId;
    private boolean debugLog;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void startTracking(Application application, String key) {
        devKey = key;
        trackedEvents.clear();
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setGCMProjectNumber(Context context, String projectNumber) {
        gcmProjectNumber = projectNumber;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }

    public void setCurrencyCode(String code) {
        currencyCode = code;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        trackedEvents.add(new TrackedEvent(eventName, eventValues));
        if (debugLog) {
            Log.d(TAG, "event " + eventName + " " + eventValues);
        }
    }

    /** What the attribution service does once it has attributed the install. */
    public void deliverInstallConversionData(Map<String, String> conversionData) {
        if (conversionListener != null) {
            conversionListener.onInstallConversionDataLoaded(conversionData);
        }
    }

    public String getDevKey() {
        return devKey;
    }

    public String getGcmProjectNumber() {
        return gcmProjectNumber;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    public boolean hasConversionListener() {
        return conversionListener != null;
    }

    public List<TrackedEvent> getTrackedEvents() {
        return trackedEvents;
    }
}
