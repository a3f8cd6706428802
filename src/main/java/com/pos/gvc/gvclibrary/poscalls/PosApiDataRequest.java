/*
 * Runs one configuration request on a single background thread: execute hands the URL to
 * processRequest, which sends a plain request with analytics instrumentation around it, reads the
 * body, and then reports the result through PosApiDataRequestListener. The configuration it hands
 * out is parsed from the JSON built into getStaticJson, not from the downloaded body; the HTTP
 * status only decides whether that configuration is reported as a success. On success the
 * configuration is also stored in the shared PosApiData singleton before the listener is called.
 * The listener is always called on the executor's thread, never on the thread that called execute.
 */
package com.pos.gvc.gvclibrary.poscalls;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.gson.Gson;
import com.pos.gvc.gvclibrary.model.PosApiData;
import com.pos.gvc.gvclibrary.model.PosApiDataResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Pos api dataconfig request class; contacts the server and provides the pos api configuration
 * from the built-in static json
 */

public class PosApiDataRequest {

    /**
     * Receives exactly one status call per processed request: on a connection or read failure, a
     * parse failure, a non-200 status, or success.
     */
    PosApiDataRequestListener posApiDataRequestListener;

    /**
     * Each instance has its own pool with one thread, so several execute calls on the same
     * instance run one after another in the order they were submitted.
     */
    private final Executor executor;

    /**
     * Not referenced by any code in this class.
     */
    public static final int ERROR_INTERNAL = -101;


    public PosApiDataRequest(PosApiDataRequestListener posApiDataRequestListener) {
        this.posApiDataRequestListener = posApiDataRequestListener;
        // The pool's thread is not shut down by this class.
        executor = Executors.newFixedThreadPool(1);
    }

    public void execute(String Url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failure to connect or to read the body is reported as a failed request.
                    processRequest(Url);
                } catch (IOException e) {
                    e.printStackTrace();
                    posApiDataRequestListener.posApiDataRequestStatus(false, null);
                }
            }
        });
    }

    private void processRequest(String url) throws IOException {

        // A malformed URL throws MalformedURLException, which is an IOException, so execute
        // reports it as a failure like a network error.
        final URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        // 20 * 1000 = 20000 ms, so connecting and reading may each wait up to 20 seconds before an
        // IOException.
        conn.setConnectTimeout(20 * 1000); // timeout in miliseconds
        conn.setReadTimeout(20 * 1000);
        conn.setAllowUserInteraction(false);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(true);
        // The instrumentation is told about the request before getResponseCode, because that call
        // is what actually sends it.
        InstrumentationCallbacks.requestAboutToBeSent(conn);
        int statusCode;
        try {
            statusCode = conn.getResponseCode();
            InstrumentationCallbacks.requestSent(conn);
        } catch (IOException e) {
            // The error is recorded and then rethrown so that execute still reports the failure to
            // the listener.
            InstrumentationCallbacks.networkError(conn, e);
            throw e;
        }

        // Marks the exchange as ready to be reported before the body is read.
        InstrumentationCallbacks.requestHarvestable(conn);
        // The body is read through the instrumentation's stream so that the read is recorded too.
        // The stream is closed afterwards, and a read failure counts as an IOException.
        final byte[] data;
        try (InputStream is = InstrumentationCallbacks.getInputStream(conn)) {
            data = readBytesFromStream(is);
        } catch (RuntimeException e) {
            // Wrapping the RuntimeException from readBytesFromStream as an IOException lets
            // execute's catch turn it into a failure callback.
            throw new IOException(e);
        }

        PosApiDataResponse config;
        try {
            // Parsing happens before the status check, so a parse failure reports failure even
            // when the server answered 200.
            config = fromJson(getStaticJson(), PosApiDataResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            posApiDataRequestListener.posApiDataRequestStatus(false, null);
            return;
        }

        // Only HTTP 200 counts as success; any other code, including other 2xx codes or redirects
        // that were not followed, reports failure with a null configuration.
        if ((statusCode == HttpURLConnection.HTTP_OK) && (data != null)) {
            PosApiData.getInstance().setPosApiDataResponse(config);
            posApiDataRequestListener.posApiDataRequestStatus(true, config);
        } else {
            posApiDataRequestListener.posApiDataRequestStatus(false, null);
        }
    }

    /**
     * Builds the configuration JSON as one literal; processRequest parses it into
     * PosApiDataResponse, so its keys must match that class's fields.
     */
    public static String getStaticJson() {
        return "{\"pos_api_url\":" +
                "\"https://api.gaming.example/V3/\"," +
                "\"pos_api_accessid\":\"YOUR_POS_API_ACCESS_ID\"," +
                "\"registration_url\":\"https://m.portal.example/{app:lang-id}/mobileportal/register\"," +
                "\"forgot_password_url\":\"http://qa.mobile.example/pokerapp/" +
                "forgotpassword?lang={app:lang-id}&embedded=true\"," +
                "\"post_login_url\":\"https://m.portal.example/sportsapp/postlogin?lang={app:lang-id}&" +
                "sessionKey={session:sso}\"," +
                "\"work_flow_url\":\"https://qa.mobile.example/pokerapp/workflow/" +
                "{posapi:workflow}?NativeClientUsertoken={posapi:native-user-token}&lang={app:lang-id}&" +
                "NativeClientSessionKey={posapi:native-session_key}\"," +
                "\"lhn_links\":" +
                "[" +
                "{\"name\":\"logout_url\"," +
                "\"url\":\"https://qa.mobile.example/pokerapp/logout?lang={app:lang-id}" +
                "&sessionKey={session:sso}\"," +
                "\"title\":\"LOGOUT\"" +
                "},{" +
                "\"name\":\"help_url\"," +
                "\"url\":\"http://qa.mobile.example/{app:lang-id}/" +
                "general-information/legal-matters/general-terms-and-conditions\"," +
                "\"title\":\"HELP\"" +
                "},{" +
                "\"name\":\"cashier_url\"," +
                "\"url\":\"https://cashier.payments.example/deposit/depositOptionsMerchant.action?" +
                "LANG_ID={app:lang-id}&sessionKey={session:sso}&clientAppPath=1&backToAppPath=" +
                "nativeapp/backToAppEx\"," +
                "\"title\":\"CASHIER\"" +
                "},{" +
                "\"name\":\"drawer_bonuses_url\"," +
                "\"url\":\"https://qa.mobile.example/pokerapp/bonuses?" +
                "lang={app:lang-id}&sessionKey={session:sso}\"," +
                "\"title\":\"BONUS\"" +
                "},{" +
                "\"name\":\"drawer_promotions_url\"," +
                "\"url\":\"https://qa.mobile.example/pokerapp/promotions?" +
                "lang={app:lang-id}&sessionKey={session:sso}&product=poker\"," +
                "\"title\":\"PROMOTIONS\"" +
                "},{" +
                "\"name\":\"drawer_transaction_history_url\"," +
                "\"url\":\"https://qa.mobile.example/pokerapp/" +
                "transactionhistory?lang={app:lang-id}&sessionKey={session:sso}\"," +
                "\"title\":\"TRANSACTION HISTORY\"" +
                "},{" +
                "\"name\":\"user_account_url\"," +
                "\"url\":\"https://qa.mobile.example/pokerapp/useraccount?" +
                "lang={app:lang-id}&sessionKey={session:sso}\"," +
                "\"title\":\"USER ACCOUNT\"" +
                "},{" +
                "\"name\":\"drawer_my_poker_url\"," +
                "\"url\":\"https://qa.mobile.example//pokerapp/mypoker?lang={app:lang-id}&" +
                "sessionKey={session:sso}\"," +
                "\"title\":\"MY POKER\"" +
                "},{" +
                "\"name\":\"casino_lobby_url\"," +
                "\"url\":\"https://qa.casino.mobile.example/nativeapp/casinolobby?" +
                "lang={app:lang-id}&embedded=true&poker=1&sessionKey={session:sso}\"," +
                "\"title\":\"CASINO\"" +
                "},{" +
                "\"name\":\"blocked_contact_us_url\"," +
                "\"url\":\"http://qa.mobile.example/en/general-information\"," +
                "\"title\":\"CONTACT US\"" +
                "}" +
                "]" +
                "}";
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, and returns everything read; an
     * empty stream gives an empty array, not null.
     */
    public static byte[] readBytesFromStream(InputStream is) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int n;
        byte[] byteChunk = new byte[4096];
        try {
            while ((n = is.read(byteChunk)) > 0) {
                os.write(byteChunk, 0, n);
            }
            byte[] res = os.toByteArray();
            os.close();
            return res;
        } catch (Exception e) {
            // Any read error surfaces as an unchecked RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * T is inferred from the caller's assignment, so a Type that does not match T fails only when
     * the result is used; passing a Type rather than a Class also allows generic types.
     */
    public static <T> T fromJson(String json, Type t) {
        Gson gson = new Gson();
        return gson.fromJson(json,t);
    }

    /**
     * Implemented by the caller; success is true only together with a non-null configuration, and
     * false always comes with null.
     */
    public interface PosApiDataRequestListener {
        public void posApiDataRequestStatus(boolean success, PosApiDataResponse posApiDataConfig);
    }
}
