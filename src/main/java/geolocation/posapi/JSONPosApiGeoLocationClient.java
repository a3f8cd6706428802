/*
 * Geolocation client that reuses the JSONPosApiClient transport with the given app configuration
 * and sends every request under the fixed GeoLocation.svc suffix, alongside the request's own
 * endpoint, so callers pass only the request object.
 */
package geolocation.posapi;

import android.util.Log;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;

import geolocation.JSONPosApiClient;

public class JSONPosApiGeoLocationClient extends JSONPosApiClient {

    private final static String tag = JSONPosApiGeoLocationClient.class.getSimpleName();

    private final String GEOLOCATION_ENDPOINT_SUFFIX = "GeoLocation.svc";

    public JSONPosApiGeoLocationClient(AppConfig appConfig) {
        super(appConfig);
        Log.d(tag,"JSONPosApiGeoLocationClient");
    }

    public void execute(JSONPosRequest jsonRequest) {
        execute(GEOLOCATION_ENDPOINT_SUFFIX, jsonRequest);
    }
}
