/*
 * Holds what every geolocation request shares: a JSON body that subclass constructors fill through
 * the protected request field, two token headers added to the outgoing HTTP request, and
 * forwarding of the server's success or failure to the listener given at construction. Each
 * subclass shown supplies its own endpoint, and some switch the method away from the default POST.
 */
package geolocation.posapi;

import android.util.Log;

import geolocation.JSONPosApiClient;
import geolocation.auth.GeoLocationResponseListener;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base request for geolocation. It adds the header to the Http Request
 */
public class JSONGeoLocationBaseRequest implements JSONPosApiClient.JSONPosRequest {

    private final String HEADER_SESSION_TOKEN = "x-bwin-session-token";
    private final String HEADER_USER_TOKEN = "x-bwin-user-token";
    private final static String tag = "JSONGeoLocationBaseRequest";

    private String sessionToken;
    private String userToken;

    private final GeoLocationResponseListener responseListener;

    /**
     * Body object that subclass constructors fill with put calls; requestAsJSONString serializes
     * whatever it holds when the request is sent.
     */
    protected JSONObject request;

    public JSONGeoLocationBaseRequest(String sesionToken, String userToken, GeoLocationResponseListener geoLocationListener) {
        Log.d(tag,"JSONGeoLocationBaseRequest");
        this.sessionToken = sesionToken;
        this.userToken = userToken;
        this.responseListener = geoLocationListener;
        request = new JSONObject();
    }

    @Override
    public String requestAsJSONString() {

        return request.toString();
    }

    @Override
    public String getEndpoint() {

        return "";
    }

    @Override
    public void setCustomHeaders(HttpRequestBase httpRequest) {

        // Called with the outgoing HTTP request, so each call carries the session and user tokens
        // passed to the constructor.
        httpRequest.addHeader(HEADER_SESSION_TOKEN, sessionToken);
        httpRequest.addHeader(HEADER_USER_TOKEN, userToken);
    }

    @Override
    public void onRequestSuccess(JSONObject response) throws JSONException {
        Log.d(tag,"onRequestSuccess");
        // A JSONException thrown by the listener is not caught here and propagates to the caller.
        responseListener.onRequestSuccess(response);
    }

    @Override
    public void onRequestFailed(int statusCode) {
        Log.d(tag,"onRequestFailed");
        responseListener.onRequestFaild(statusCode);
    }

    @Override
    public String httpMethod() {
        return "POST";
    }
}
