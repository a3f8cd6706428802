/*
 * Request that starts location detection on the server: it posts a JSON body with nothing added,
 * plus the token headers, to detection/initialize, and JSONUpdateLocationRequest extends it.
 */
package geolocation.posapi.detection;

import geolocation.auth.GeoLocationResponseListener;
import geolocation.posapi.JSONGeoLocationBaseRequest;

/**
 * This request used to initialize location detection on server side.
 */
public class JSONInitializeRequest extends JSONGeoLocationBaseRequest {

    private final String ENDPOINT = "detection/initialize";

    public JSONInitializeRequest(String sesionToken, String userToken,
                                 GeoLocationResponseListener geoLocationListener) {
        super(sesionToken, userToken, geoLocationListener);
    }

    @Override
    public String getEndpoint() {
        return ENDPOINT;
    }
}
