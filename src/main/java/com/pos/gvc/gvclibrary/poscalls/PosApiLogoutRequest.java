/*
 * Sends a POST with no body to Authentication.svc/Logout, authenticated by the session and user
 * tokens of the login response saved in PosApiData. The raw response text or the failure status
 * code goes to the listener, and nothing is stored.
 */
package com.pos.gvc.gvclibrary.poscalls;

import com.pos.gvc.gvclibrary.PosApiRequest;
import com.pos.gvc.gvclibrary.model.PosApiData;
import com.pos.gvc.gvclibrary.model.PosApiLoginResponse;

import java.util.HashMap;

/**
 * A class for logout calls
 */
public class PosApiLogoutRequest extends PosApiRequest {
    public static final String AUTHENTICATION_ENDPOINT_SUFFIX = "Authentication.svc/Logout";

    PosApiLogoutResponseListener responseListener;

    public PosApiLogoutRequest(PosApiLogoutResponseListener listener ) {
        this.responseListener = listener;

        httpHeaderParams = new HashMap();
        // Expects a login response to have been saved already by a successful login request.
        PosApiLoginResponse posApiLoginResponse = PosApiData.getInstance().getPosApiLoginReponse();
        // The tokens are copied when the request is built, so a later login does not change the
        // headers of this request.
        httpHeaderParams.put("x-bwin-session-token", posApiLoginResponse.sessionToken);
        httpHeaderParams.put("x-bwin-user-token", posApiLoginResponse.userToken);

        httpMethod = "POST";
    }


    @Override
    protected String posapiEndpoint() {
        return AUTHENTICATION_ENDPOINT_SUFFIX;
    }

    @Override
    protected void onRequestSuccess(String response) {
        responseListener.posApiLogoutRequestComplete(this, response);
    }

    @Override
    protected void onRequestFailed(int statusCode, String response) {
        responseListener.posApiLogoutRequestFailed(this, statusCode);
    }

    public interface PosApiLogoutResponseListener {
        void posApiLogoutRequestComplete(PosApiLogoutRequest request, String logoutResponse);
        void posApiLogoutRequestFailed(PosApiLogoutRequest request, Integer statusCode);
    }
}
