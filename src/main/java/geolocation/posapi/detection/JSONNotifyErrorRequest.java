/*
 * Posts an error report to detection/error, carrying the error code, message and token id in the
 * JSON body alongside the inherited token headers.
 */
package geolocation.posapi.detection;

import geolocation.auth.GeoLocationResponseListener;
import geolocation.posapi.JSONGeoLocationBaseRequest;

import org.json.JSONException;

/**
 * This request used to notify Geocomply error to the server
 */
public class JSONNotifyErrorRequest extends JSONGeoLocationBaseRequest {

    private final String ENDPOINT = "detection/error";

    public JSONNotifyErrorRequest(String sesionToken, String userToken, int errorCode,
                                  String errorMessage, String tokenId,
                                  GeoLocationResponseListener geoLocationListener) {
        super(sesionToken, userToken, geoLocationListener);

        // A JSONException while filling the body is rethrown as an IllegalArgumentException, so
        // construction fails instead of producing a partial report.
        try {
            request.put("errorCode", errorCode);
            request.put("errorMessage", errorMessage);
            request.put("tokenId", tokenId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String getEndpoint() {
        return ENDPOINT;
    }
}
