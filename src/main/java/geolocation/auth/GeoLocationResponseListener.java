package geolocation.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hears the outcome of a geolocation POS API request.
 */
public interface GeoLocationResponseListener {
    void onRequestSuccess(JSONObject response) throws JSONException;

    void onRequestFaild(int statusCode);
}
