/*
 * Posts an encrypted location response and its token id to detection/location, reusing the
 * initialize request's constructor chain and overriding only the endpoint and the body.
 */
package geolocation.posapi.detection;

import geolocation.auth.GeoLocationResponseListener;

import org.json.JSONException;

public class JSONUpdateLocationRequest extends JSONInitializeRequest {

    private final String ENDPOINT = "detection/location";

    public JSONUpdateLocationRequest(String sesionToken, String userToken,
                                     GeoLocationResponseListener geoLocationListener,
                                     String encryptedGeoComplyResponse, String tokenId) {
        super(sesionToken, userToken, geoLocationListener);

        // Failing to add either field aborts construction with an IllegalArgumentException rather
        // than leaving an incomplete body.
        try {
            request.put("encryptedGeoComplyResponse", encryptedGeoComplyResponse);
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
