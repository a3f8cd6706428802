/*
 * Builds a GET request that asks the server for the detected location of one token, placing the
 * token id in the endpoint's query string rather than in the JSON body.
 */
package geolocation.posapi.detection;

import android.util.Log;

import geolocation.auth.GeoLocationResponseListener;
import geolocation.posapi.JSONGeoLocationBaseRequest;

import org.json.JSONException;

/**
 * This request used to get Location on server side.
 */
public class JSONCheckLocationRequest extends JSONGeoLocationBaseRequest {

    private final String ENDPOINT = "detection/location?tokenId=";

    private static final String TAG = JSONCheckLocationRequest.class.getSimpleName();

    private String tokenId;

    public JSONCheckLocationRequest(String sesionToken, String userToken,
                                    GeoLocationResponseListener geoLocationResponseListener,
                                    String tokenId, String minLocFlag) {
        super(sesionToken, userToken, geoLocationResponseListener);

        this.tokenId = tokenId;

        // The flag goes into the body only when it is neither null nor empty; a JSONException here
        // is only logged, and the request is still built without it.
        if (minLocFlag != null && !minLocFlag.equalsIgnoreCase("")) {
            try {
                request.put("micLocFlag", minLocFlag);
            } catch (JSONException e) {
                Log.d(TAG, e.toString());
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getEndpoint() {
        // For example, tokenId "abc" gives "detection/location?tokenId=abc"; the value is
        // concatenated as given, with no encoding.
        return ENDPOINT + tokenId;
    }

    @Override
    public String httpMethod() {
        return "GET";
    }
}
