package geolocation.com;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.geocomply.client.ClientDeviceConfigListenerNotFoundException;
import com.geocomply.client.DependenciesNotFoundException;
import com.geocomply.client.GeoComplyClient;
import com.geocomply.client.GeoComplyClientDeviceConfigListener;
import com.geocomply.client.GeoComplyClientException;
import com.geocomply.client.GeoComplyClientListener;
import com.geocomply.client.GeolocationInProgressException;
import com.geocomply.client.IGeoComplyClient;
import com.geocomply.client.InvalidLicenseFormatException;
import com.geocomply.client.IsUpdatingLocationException;
import com.geocomply.client.NetworkConnectionException;
import com.geocomply.client.PermissionNotGrantedException;

import geolocation.JSONPosApiClient;
import geolocation.auth.GeoLocationResponseListener;
import geolocation.posapi.JSONPosApiGeoLocationClient;
import geolocation.posapi.detection.JSONCheckLocationRequest;
import geolocation.posapi.detection.JSONInitializeRequest;
import geolocation.posapi.detection.JSONNotifyErrorRequest;
import geolocation.posapi.detection.JSONUpdateLocationRequest;
import geolocation.posapi.restrictions.JSONRealMoneyGamePlayRequest;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GeoLocationManager.class is manager of geolocation, which provides wraps on pos API and
 * methods for starting the geolocation in the third-party library using pos API
 */

public class GeoLocationManager implements GeoComplyClientListener,
        GeoLocationResponseListener, GeoComplyClientDeviceConfigListener {

    private static final String tag = GeoLocationManager.class.getSimpleName();

    /* List of POS API geolocation failure response codes with corresponding messages */
    private static Map<Integer, String> geoLocationFailureReasonMap = new HashMap<>();
    static {
        // Used only to add a readable message to the failure log.
        geoLocationFailureReasonMap.put(HttpURLConnection.HTTP_INTERNAL_ERROR,"General backend error");
        geoLocationFailureReasonMap.put(HttpURLConnection.HTTP_FORBIDDEN,"Gameplay with RealMoney not allowed");
    }

    /**
     * Types of commands that use in POS API geolocation flow
     */
    private enum GeoLocationCommands {
        WAIT_AND_CHECK,
        FETCH_LOCATION,
        KILL
    }

    private static Map<String, GeoLocationCommands> geoLocationCommandsMap = new HashMap<>();
    static {
        // Keys must equal the "command" value of a POS API response exactly.
        geoLocationCommandsMap.put("WaitAndCheck", GeoLocationCommands.WAIT_AND_CHECK);
        geoLocationCommandsMap.put("FetchLocation", GeoLocationCommands.FETCH_LOCATION);
        geoLocationCommandsMap.put("Kill", GeoLocationCommands.KILL);
    }

    private Context context;

    // ID of current session, which provided by POS API
    private String sessionToken;
    // ID of user from backend
    private String userToken;
    // Current session ID, provided by backend in 'waitAndCheck'
    private String tokenId;
    // Optional flag from 'waitAndCheck', passed on to the check location request
    private String minLocFlag;

    /*
    * Time in milliseconds, after expiration of which a failed POS API request is repeated.
     */
    private static int TIME_TO_NEXT_REQUEST = 30000;

    /*
    * If geocomplyClient is stopped, POS API geolocation flow should return to initial state, so
     * it's flag helps do this every time.
    */
    private boolean geoComplieClientIsStopped;

    /*
    * Instance of Geolocation Positional API client which performed all POS Api requests
     * with passed request parameters
    */
    private JSONPosApiGeoLocationClient geoLocationPosApiClient;

    private GeoComplyClient geoComplyClient;

    /*
    * Flag which helps determine if current login is first or not.
     */
    private boolean loginPerformed;

    /*
    * Used for repeating last POS API request after TIME_TO_NEXT_REQUEST
     * in case of errors
    */
    private JSONPosApiClient.JSONPosRequest lastRequest;

    /*
    * Handler that used to wait the time when need to send POS geolocation request response to backend
    * or time for doing request repeatedly in case of error
     */
    private Handler geoLocationHandler;


    public GeoLocationManager(Context context) {
        this.context = context;
        geoLocationPosApiClient = new JSONPosApiGeoLocationClient(AppConfig.instance());
        // Binds to the looper of the constructing thread, so the manager must be created on a
        // thread that has a Looper.
        geoLocationHandler = new Handler();
        try {
            // If creation fails, geoComplyClient stays null. The POS API flow still runs, but
            // triggerGeolocation returns without requesting a location.
            geoComplyClient = new GeoComplyClient(context);
            geoComplyClient.setEventListener(this);
            geoComplyClient.setDeviceConfigEventListener(this);
        } catch (DependenciesNotFoundException de) {
            de.printStackTrace();
            Log.d(tag,"GeoComplyClient was not created. Exception: " + de.getMessage());
        } catch (PermissionNotGrantedException pe) {
            pe.printStackTrace();
            Log.d(tag,"GeoComplyClient was not created. Exception: " + pe.getMessage());
        }
    }

    /**
     * Starts geolocation flow
     * @param sesionToken
     * @param userToken
     */
    public void initializeGeoLocation(String sesionToken, String userToken) {
        // now client isn't stopped and login performed have false
        geoComplieClientIsStopped = false;
        // Reset so that the first FETCH_LOCATION after each initialization reports the reason
        // "Login".
        loginPerformed = false;
        /*
        * Call sequence is initializePosApiRequest, get response, onRequestSuccess, checkPosApiRequest
        * */
        initializePosApiRequest(sesionToken, userToken, this);
        // Stored after the initialize request is built, which takes the arguments directly. Every
        // later request reads these fields instead.
        this.sessionToken = sesionToken;
        this.userToken = userToken;
    }

    /**
     * Execute geolocation POS API request passed as parameter.
     * @param request
     */
    private void executePosApiRequest(JSONPosApiClient.JSONPosRequest request) {
        // Once stopped, every request is dropped here, including retries and delayed checks that
        // were already posted. The flow only resumes after initializeGeoLocation clears the flag.
        if (geoComplieClientIsStopped) {
            Log.d(tag, "GeoComplyClient was stopped");
            return;
        }
        geoLocationPosApiClient.execute(request);
        // Only requests that were actually sent are remembered, so a retry always repeats the most
        // recently sent request, whichever type it was.
        lastRequest = request;
    }

    /**
     * Take some parameters and put it to geoComplyClient, that start geolocation.
     * Result os it in onGeolocationAvailable or onGeolocationFailed
     * @param context
     * @param license
     * @param userId
     * @param geolocationReason
     * @param sessionKey
     * @param timeOfOccurrence
     * @param mobileNumber
     * @throws GeoComplyClientException
     */
    private void triggerGeolocation(Context context, String license, String userId, String geolocationReason, String sessionKey, String timeOfOccurrence, String mobileNumber) throws GeoComplyClientException {
        Log.d(tag,"Trigger Geolocation. UserId: " + userId + " Reason: " +
        geolocationReason + " TimeOfOccuerence: " + timeOfOccurrence +
        " MobileNumber: " + mobileNumber);
        // Needed because the main-looper runnable that calls this can still run after
        // stopGeoLocation.
        if (geoComplieClientIsStopped) {
            Log.d(tag, "GeoComplyClient was stopped");
            return;
        }
        if (geoComplyClient == null) {
            Log.d(tag, "GeoComplyClient doesn't exist");
            return;
        }

        geoComplyClient.setUserId(userId);
        geoComplyClient.setGeolocationReason(geolocationReason);
        geoComplyClient.setLicense(license);
        geoComplyClient.getCustomFields().put("session_key", sessionKey);
        // converting time_of_occurrence to date time here
        String convertedTime = dateStringFromJsonDate(timeOfOccurrence);
        geoComplyClient.getCustomFields().put("time_of_occurrence", convertedTime);
        // add mobile number to geolocation API input
        geoComplyClient.getCustomFields().put("userPhoneNumber", mobileNumber);
        // triggers the geolocation to initiate, and executes our callback when the geolocation response is available.
        try {
            geoComplyClient.requestGeolocation();
            return;
        } catch (DependenciesNotFoundException exc) {
            exc.printStackTrace();
        } catch (NetworkConnectionException exc) {
            exc.printStackTrace();
        } catch (InvalidLicenseFormatException exc) {
            exc.printStackTrace();
        } catch (ClientDeviceConfigListenerNotFoundException exc) {
            exc.printStackTrace();
        } catch (PermissionNotGrantedException exc) {
            exc.printStackTrace();
        } catch (IsUpdatingLocationException exc) {
            exc.printStackTrace();
        } catch (GeolocationInProgressException exc) {
            exc.printStackTrace();
        }
        // No GeoComply callback will fire, so the request that asked for this location is
        // repeated after TIME_TO_NEXT_REQUEST, as after a failed POS API request.
        geoLocationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                executePosApiRequest(lastRequest);
            }
        }, TIME_TO_NEXT_REQUEST);
    }

    /**
     * Stops the geolocation flow, e.g. when Kill is returned by the Positional API.
     */
    public void stopGeoLocation() {
        Log.d(tag,"GeoLocationClient was stoped");
        // set flag to true
        geoComplieClientIsStopped = true;
        // stop all requests and timer
        geoLocationHandler.removeCallbacksAndMessages(null);
        // Cleared so no stale request can be repeated after a new initialization.
        lastRequest = null;
    }

    /*
    * Used to convert timeOfOccurrence: takes the milliseconds between '(' and ')'
     * of a JSON date and formats them as a date time string
    */
    private String dateStringFromJsonDate(String jsonDate) {
        // For "/Date(1465018253000)/", startIndex points just past '(' and endIndex at ')', which
        // gives "1465018253000". The text between the parentheses must be a plain long, otherwise
        // parseLong throws NumberFormatException. A missing ')' makes substring throw. Both are
        // caught by the catch-all in the FETCH_LOCATION runnable.
        int stratIndex = jsonDate.indexOf("(") + 1;
        int endIndex = jsonDate.indexOf(")");
        String millisecondsString = jsonDate.substring(stratIndex, endIndex);
        long milliseconds = Long.parseLong(millisecondsString);

        // e.g. 2016-06-04T07:30:53+0200
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        // Formatted in the device's default time zone, with Z producing an offset such as +0200.
        return timeFormat.format(new Date(milliseconds));
    }

    /**
     * Initialization geolocation. First auth request, no tokenid :(
     * @param sessionToken
     * @param userToken
     * @param geoLocationResponseListener
     */
    private void initializePosApiRequest(String sessionToken, String userToken, GeoLocationResponseListener geoLocationResponseListener) {
        Log.d(tag, "Initialize Location");
        JSONInitializeRequest request = new JSONInitializeRequest(sessionToken, userToken, geoLocationResponseListener);
        executePosApiRequest(request);
    }

    /**
     * Update geolocation. GeoComplyClient's callback onGeolocationAvailable is success response
     * @param sessionToken
     * @param userToken
     * @param geoLocationResponseListener
     * @param encryptedGeoComplyResponse
     * @param tokenId
     */
    private void updatePosApiRequest (String sessionToken, String userToken,
                                      GeoLocationResponseListener geoLocationResponseListener,
                                      String encryptedGeoComplyResponse,
                                      String tokenId) {
        Log.d(tag, "Update Location");
        JSONUpdateLocationRequest request = new JSONUpdateLocationRequest(sessionToken, userToken,
                geoLocationResponseListener, encryptedGeoComplyResponse,
                tokenId);
        executePosApiRequest(request);
    }

    /**
     * Checking availability of newly data geolocation
     * @param sessionToken
     * @param userToken
     * @param geoLocationResponseListener
     * @param tokenId
     */
    private void checkPosApiRequest (String sessionToken, String userToken,
                                     GeoLocationResponseListener geoLocationResponseListener,
                                     String tokenId) {
        Log.d(tag, "Check Location");
        JSONCheckLocationRequest request = new JSONCheckLocationRequest(sessionToken , userToken,
                geoLocationResponseListener, tokenId, minLocFlag);
        executePosApiRequest(request);
    }

    /**
     * Notifying about error of geolocation. GeoComplyClient's callback onGeolocationFailed is error response
     * @param sessionToken
     * @param userToken
     * @param errorCode
     * @param errorMessage
     * @param tokenId
     * @param geoLocationResponseListener
     */
    private void notifyErrorPosApiRequest(String sessionToken, String userToken,
                                          int errorCode, String errorMessage, String tokenId,
                                          GeoLocationResponseListener geoLocationResponseListener) {
        Log.d(tag, "Notify Error Location:\n errorCode: " + errorCode + " errorMessage: "
                + errorMessage);
        JSONNotifyErrorRequest request = new JSONNotifyErrorRequest(sessionToken, userToken,
                errorCode, errorMessage, tokenId, geoLocationResponseListener);
        executePosApiRequest(request);
    }

    /**
     * Requests whether gameplay with real money is allowed
     * @param sessionToken
     * @param userToken
     * @param geoLocationResponseListener
     */
    private void realMoneyGamePlayPosApiRequest(String sessionToken, String userToken,
                                                GeoLocationResponseListener geoLocationResponseListener) {
        Log.d(tag, "realMoneyGamePlayLocation");
        JSONRealMoneyGamePlayRequest request = new JSONRealMoneyGamePlayRequest(sessionToken,
                userToken, geoLocationResponseListener);
        executePosApiRequest(request);
    }

    // region ---   geolocation callback events ---
    /**
    * Callback, executed when GeoComply SDK succeeded to checking geolocation
     */
    @Override
    public void onGeolocationAvailable(String encryptedGeoComplyResponse) {
        Log.d(tag, "GeoLocation available. GeoComply data success");
        // Uses the tokenId stored by the latest FETCH_LOCATION.
        updatePosApiRequest(sessionToken, userToken, this, encryptedGeoComplyResponse, tokenId);
    }

    /**
     * Callback, executed when GeoComply SDK failed to check geolocation
     * @param error
     */
    @Override
    public void onGeolocationFailed(com.geocomply.client.Error error, String errorMessage) {
        Log.d(tag, "GeoLocation is not avaialeble. GeoComply data failed. Error message: "
                + errorMessage + " ErrorCode: " + Integer.toString(error.getCode()));
        notifyErrorPosApiRequest(sessionToken, userToken, error.getCode(), errorMessage, tokenId,
                this);
    }

    // endregion  ---   geolocation callback events ---
    // region   ---   JSONPosApiClient callback events     ---

    /**
     * Called after request to positional API will successfully return response to application
     * @param response
     * @throws JSONException
     */
    @Override
    public void onRequestSuccess(JSONObject response) throws JSONException {
        // Throws JSONException to the caller if "command" is missing.
        String command = response.getString("command");
        JSONObject atributes = null;
        // handles case 'Attributes: null' in initialize request
        if (response.has("Attributes") && !response.isNull("Attributes")) {
            // Stays null when Attributes is absent or JSON null. WAIT_AND_CHECK and FETCH_LOCATION
            // read from it, so only KILL can arrive without Attributes.
            atributes = response.getJSONObject("Attributes");
        }

        Log.d(tag, "onRequestSuccess: command name " + command);
        Log.d(tag, "GeoLocationRequestSuccess");
        // Matching is exact and case-sensitive. An unknown command schedules nothing further, so
        // the flow stays idle.
        GeoLocationCommands commandType = geoLocationCommandsMap.get(command);
        if (commandType == null) {
            Log.w(tag, "Wrong command type in POS API GeoLocation response");
            return;
        }
        switch (commandType) {
            case WAIT_AND_CHECK:
                // Retrieve the tokenId and timeForNextCall from response
                tokenId = atributes.getString("tokenId");
                if (atributes.has("minLocFlag")) {
                    // If absent, the value from an earlier WAIT_AND_CHECK is kept, because the
                    // field is never cleared.
                    minLocFlag = atributes.getString("minLocFlag");
                }
                // Used directly as the postDelayed delay, so it is in milliseconds.
                long timeForNextCall = atributes.getLong("timeForNextCall");
                geoLocationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the tokenId field when the runnable fires, not the value from this
                        // response, so a later FETCH_LOCATION could change what is sent.
                        checkPosApiRequest(sessionToken, userToken, GeoLocationManager.this, tokenId);
                    }
                }, timeForNextCall);
                break;
            case FETCH_LOCATION:
               /* Retrieve tokenId, timeOnServer, otp, licenceCode, userId
                * - then call GeoComply SDK's method to handle fetch location response
                * - assign the current user token as the GeoComply userId*/
                final JSONObject finalAtributes = atributes;
                // Runs on the main looper, not on geoLocationHandler, so stopGeoLocation does not
                // remove this runnable. That is why triggerGeolocation checks the stopped flag
                // again before touching the GeoComply client.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Saved in the field because onGeolocationAvailable and
                            // onGeolocationFailed send it back in the update and notify-error
                            // requests.
                            tokenId = finalAtributes.getString("tokenId");
                            String timeOnServer = finalAtributes.getString("timeOnServer");
                            String sessionKey = finalAtributes.getString("otp");
                            String license = finalAtributes.getString("licenseCode");
                            String userId = finalAtributes.getString("userId");
                            String reason = "";
                            String mobileNumber = "";
                            // Later fetches use the gl_reason string resource instead of "Login".
                            if (!loginPerformed) {
                                loginPerformed = true;
                                reason = "Login";
                            } else {
                                reason = context.getResources().getString(R.string.gl_reason);
                            }
                            if (finalAtributes.has("mobileNumber")) {
                                mobileNumber = finalAtributes.getString("mobileNumber");

                            }
                            triggerGeolocation(context, license, userId, reason, sessionKey,
                                    timeOnServer, mobileNumber);
                        } catch (GeoComplyClientException exc) {
                            exc.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                break;
            case KILL:
                stopGeoLocation();
                break;
            default:
                Log.w(tag, "Wrong command type in POS API GeoLocation response");
                break;
        }
    }

    /**
     * Called, when fails request to POS API.
     * We log the response error and try again
     * @param statusCode
     */
    @Override
    public void onRequestFaild(final int statusCode) {
        // Only 500 and 403 have messages; any other status logs "null".
        Log.d(tag, "statusCode: " + statusCode + "message: "
                + geoLocationFailureReasonMap.get(statusCode));
        // the saved last request will be executed once again
        geoLocationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                executePosApiRequest(lastRequest);
            }
        }, TIME_TO_NEXT_REQUEST);
    }
    // endregion    ---   JSONPosApiClient callback events     ---
    // region   GeoComplyClientDeviceConfigListener

    @Override
    public boolean onLocationServicesDisabled(Set<IGeoComplyClient.LocationServiceType> locationServiceTypes) {
        return false;
    }

    // endregion
}
