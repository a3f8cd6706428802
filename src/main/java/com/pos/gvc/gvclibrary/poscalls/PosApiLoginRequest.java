/*
 * Builds a username and password login as a JSON POST to Authentication.svc/Login, with the
 * sending left to the PosApiRequest base class, which calls back into posapiEndpoint and the
 * onRequest handlers. A successful response is parsed, saved in the shared PosApiData singleton
 * and then passed to the listener; a failure passes only the status code. The package-private
 * constructor lets a subclass in this package keep the listener and result handling while building
 * its own body.
 */
package com.pos.gvc.gvclibrary.poscalls;

import android.util.Log;

import com.google.gson.Gson;
import com.pos.gvc.gvclibrary.PosApiRequest;
import com.pos.gvc.gvclibrary.model.PosApiData;
import com.pos.gvc.gvclibrary.model.PosApiLoginResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * A class for login calls
 */

public class PosApiLoginRequest extends PosApiRequest {

    protected final PosApiLoginResponseListener listener;


    /**
     * Sets only the listener; the subclass must fill jsonBody and httpMethod itself.
     */
    PosApiLoginRequest(PosApiLoginResponseListener listener) {
        this.listener = listener;
    }
    /**
     * @param username  Username for login
     * @param password  Password for login
     * @param customProps login page user defined values
     * @param language - Passed String for language to be used in POST body.
     * @param listener - Listener for call back handling.
     */

    public PosApiLoginRequest(String username, String password, Map<String, String> customProps, String language, PosApiLoginResponseListener listener) {
        this.listener = listener;
        HashMap requestParams = new HashMap();
        // Custom values are added first, so a custom key named username, password or language is
        // overwritten by the arguments below.
        if(customProps!= null)
            requestParams.putAll(customProps);

        requestParams.put("username", username);
        requestParams.put("password", password);
        requestParams.put("language", language);

        Gson gson = new Gson();
        jsonBody = gson.toJson(requestParams);
        httpMethod = "POST";
    }


    @Override
    protected String posapiEndpoint() {
        return "Authentication.svc/Login";
    }

    @Override
    protected void onRequestSuccess(String response) {
        PosApiLoginResponse loginResponse = PosApiLoginResponse.build(response);
        // Saved before the listener runs, so the listener and later requests can read the login
        // response from PosApiData.
        PosApiData.getInstance().setPosApiLoginResponse(loginResponse);
        listener.posApiLoginRequestComplete(this, loginResponse);
    }

    @Override
    protected void onRequestFailed(int statusCode, String response) {
        Log.e("LOGINLIB", "onRequestFailed, statusCode: " + statusCode);
        listener.posApiLoginRequestFailed(this, statusCode);
    }

    public interface PosApiLoginResponseListener {
        void posApiLoginRequestComplete(PosApiLoginRequest request, PosApiLoginResponse loginResponse);
        void posApiLoginRequestFailed(PosApiLoginRequest request, Integer statusCode);
    }

}
