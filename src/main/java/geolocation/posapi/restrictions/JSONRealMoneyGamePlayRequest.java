/*
 * Posts a JSON body with nothing added, plus the session and user token headers, to
 * restrictions/realmoneygameplay, leaving response handling to the listener passed to the base
 * constructor.
 */
package geolocation.posapi.restrictions;

import geolocation.auth.GeoLocationResponseListener;
import geolocation.posapi.JSONGeoLocationBaseRequest;

public class JSONRealMoneyGamePlayRequest extends JSONGeoLocationBaseRequest {

    private final String ENDPOINT = "restrictions/realmoneygameplay";

    public JSONRealMoneyGamePlayRequest(String sesionToken, String userToken,
                                        GeoLocationResponseListener geoLocationListener) {
        super(sesionToken, userToken, geoLocationListener);
    }
    @Override
    public String getEndpoint() {
        return ENDPOINT;
    }
}
