/*
 * Fetches the signed-in user's data with a GET to Account.svc/UserData, sending the session and
 * user tokens from the login response saved in PosApiData. A successful response is parsed into
 * PosApiUserDataResponse, saved in the PosApiData singleton and passed to the listener; a failure
 * passes only the status code.
 */
package com.pos.gvc.gvclibrary.poscalls;

import com.pos.gvc.gvclibrary.PosApiRequest;
import com.pos.gvc.gvclibrary.model.PosApiData;
import com.pos.gvc.gvclibrary.model.PosApiLoginResponse;
import com.pos.gvc.gvclibrary.model.PosApiUserDataResponse;

import java.util.HashMap;

/**
 * A class for user data calls
 */
public class PosApiUserDataRequest extends PosApiRequest {
    PosApiUserDataResponseListener responseListener;
    private final String ACCOUNT_ENDPOINT_SUFFIX = "Account.svc/UserData";

    public PosApiUserDataRequest(PosApiUserDataResponseListener listener ) {
        responseListener = listener;

        httpHeaderParams = new HashMap();
        // Expects a saved login response; the tokens are read once here, at construction, not when
        // the request is sent.
        PosApiLoginResponse posApiLoginResponse = PosApiData.getInstance().getPosApiLoginReponse();
        httpHeaderParams.put("x-bwin-session-token", posApiLoginResponse.sessionToken);
        httpHeaderParams.put("x-bwin-user-token", posApiLoginResponse.userToken);

        httpMethod = "GET";
    }

    @Override
    protected String posapiEndpoint() {
        return ACCOUNT_ENDPOINT_SUFFIX;
    }

    @Override
    protected void onRequestSuccess(String response) {
        PosApiUserDataResponse userDataResponse = PosApiUserDataResponse.build(response);
        // Saving before notifying lets the listener read the user data either from the argument or
        // from PosApiData.
        PosApiData.getInstance().setsPosApiUserDataResponse(userDataResponse);
        responseListener.posApiUserDataRequestComplete(this, userDataResponse);
    }

    @Override
    protected void onRequestFailed(int statusCode, String response) {
        responseListener.posApiUserDataRequestFailed(this, statusCode);
    }

    public interface PosApiUserDataResponseListener {
        void posApiUserDataRequestComplete(PosApiUserDataRequest request, PosApiUserDataResponse userDataResponse);
        void posApiUserDataRequestFailed(PosApiUserDataRequest request, Integer statusCode);
    }
}
