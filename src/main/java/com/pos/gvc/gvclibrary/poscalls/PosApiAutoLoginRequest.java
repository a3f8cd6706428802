package com.pos.gvc.gvclibrary.poscalls;

import com.google.gson.Gson;
import com.pos.gvc.gvclibrary.model.PosApiData;
import com.pos.gvc.gvclibrary.model.PosApiLoginResponse;

import java.util.HashMap;

/**
 * A class for auto login calls
 */
public class PosApiAutoLoginRequest extends PosApiLoginRequest {
    private final String AUTHENTICATION_ENDPOINT_SUFFIX = "Authentication.svc/AutoLogin";
    /**
     *
     * @param authCode SSO token used for the auto login.
     * @param language - Passed String for language to be used in POST body.
     * @param listener - Listener for call back handling
     */
    public PosApiAutoLoginRequest(String authCode, String language, PosApiLoginResponseListener listener) {
        // The package-private parent constructor only stores the listener, so the request body and
        // HTTP method are set here instead.
        super(listener);
        HashMap requestParams = new HashMap();

        requestParams.put("ssoToken", authCode);
        requestParams.put("language", language);

        Gson gson = new Gson();
        jsonBody = gson.toJson(requestParams);
        httpMethod = "POST";
    }

    @Override
    protected String posapiEndpoint() {
        return AUTHENTICATION_ENDPOINT_SUFFIX;
    }

    /**
     * Failures are reported through the parent's onRequestFailed. The login response is saved in
     * PosApiData before the listener runs, so the listener can read it from there.
     */
    @Override
    protected void onRequestSuccess(String response) {
        PosApiLoginResponse loginResponse = PosApiLoginResponse.build(response);
        PosApiData.getInstance().setPosApiLoginResponse(loginResponse);
        listener.posApiLoginRequestComplete(this, loginResponse);
    }
}
