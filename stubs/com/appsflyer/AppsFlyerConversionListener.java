/*
 * Stand-in for the AppsFlyer attribution SDK's conversion listener: the SDK is not served by any
 * registry reachable here. Only the callbacks the project overrides.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
