/*
 * Runs the POS API request classes end to end against a local PosApiServer that holds one username
 * and password. Each request reports through a listener, and every listener pushes its response
 * object, status code or failure text onto one blocking queue. next() reads that queue with a
 * ten-second wait. startServer points the shared PosApiData configuration at the server. Login,
 * auto-login, user data and logout then share the tokens stored in PosApiData, so later requests
 * depend on earlier ones having succeeded.
 */
package com.pos.gvc.gvclibrary.poscalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.pos.gvc.gvclibrary.model.PosApiData;
import com.pos.gvc.gvclibrary.model.PosApiDataResponse;
import com.pos.gvc.gvclibrary.model.PosApiLoginResponse;
import com.pos.gvc.gvclibrary.model.PosApiUserDataResponse;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import posapi.standin.PosApiServer;

@RunWith(RobolectricTestRunner.class)
public class PosApiCallsTest {
    /**
     * One queue serves all listeners. Each test waits for a result before sending the next
     * request, so results arrive in request order.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private PosApiServer server;

    private final PosApiLoginRequest.PosApiLoginResponseListener loginListener = new PosApiLoginRequest.PosApiLoginResponseListener() {
        @Override
        public void posApiLoginRequestComplete(PosApiLoginRequest request, PosApiLoginResponse loginResponse) {
            results.add(loginResponse);
        }

        @Override
        public void posApiLoginRequestFailed(PosApiLoginRequest request, Integer statusCode) {
            results.add(statusCode);
        }
    };

    private final PosApiUserDataRequest.PosApiUserDataResponseListener userDataListener = new PosApiUserDataRequest.PosApiUserDataResponseListener() {
        @Override
        public void posApiUserDataRequestComplete(PosApiUserDataRequest request, PosApiUserDataResponse response) {
            results.add(response);
        }

        @Override
        public void posApiUserDataRequestFailed(PosApiUserDataRequest request, Integer statusCode) {
            results.add(statusCode);
        }
    };

    private final PosApiDataRequest.PosApiDataRequestListener configListener = new PosApiDataRequest.PosApiDataRequestListener() {
        @Override
        public void posApiDataRequestStatus(boolean success, PosApiDataResponse config) {
            // On failure the config is appended as text, so a failure with a null config reads
            // failed null.
            results.add(success ? config : "failed " + config);
        }
    };

    @Before
    public void startServer() throws Exception {
        // The server is built with a single user and password. The stored configuration is parsed
        // from JSON holding the server's URL and an access id, which is where the request classes
        // look for the server.
        server = new PosApiServer(0, Collections.singletonMap("alice", "secret"), "");
        server.start();
        PosApiData.getInstance().setPosApiDataResponse(PosApiDataRequest.<PosApiDataResponse>fromJson(
                "{\"pos_api_url\":\"" + server.baseUrl() + "\",\"pos_api_accessid\":\"test\"}", PosApiDataResponse.class));
    }

    @After
    public void stopServer() {
        // Runs after every test; unreachableServerIsReportedAsAFailedRequest also calls stop
        // earlier, inside the test.
        server.stop();
    }

    /**
     * Turns an empty poll after ten seconds into the text timed out, so the next assertion shows
     * that value.
     */
    private Object next() throws InterruptedException {
        Object result = results.poll(10, TimeUnit.SECONDS);
        return result == null ? "timed out" : result;
    }

    /**
     * Sends a brand parameter and language en. Any result that is not a login response, such as a
     * status code or the timeout text, becomes null.
     */
    private PosApiLoginResponse login(String password) throws InterruptedException {
        new PosApiLoginRequest("alice", password, Collections.singletonMap("brand", "betdroid"), "en", loginListener).execute();
        Object result = next();
        return result instanceof PosApiLoginResponse ? (PosApiLoginResponse) result : null;
    }

    @Test
    public void configRequestStoresTheBuiltInConfigurationOnlyOnSuccess() throws Exception {
        PosApiDataResponse before = PosApiData.getInstance().getPosApiDataResponse();
        // A missing path fails with a null config, and the stored configuration stays the very
        // same instance.
        new PosApiDataRequest(configListener).execute(server.baseUrl() + "missing");
        assertEquals("failed null", next());
        assertSame(before, PosApiData.getInstance().getPosApiDataResponse());

        // A successful fetch returns the server's built-in configuration rather than the test's
        // URL, and stores that same object.
        new PosApiDataRequest(configListener).execute(server.baseUrl() + "config");
        PosApiDataResponse config = (PosApiDataResponse) next();
        assertEquals("https://api.gaming.example/V3/", config.posApiUrl);
        assertEquals("YOUR_POS_API_ACCESS_ID", config.posApiAccessId);
        assertSame(config, PosApiData.getInstance().getPosApiDataResponse());
    }

    @Test
    public void unreachableServerIsReportedAsAFailedRequest() throws Exception {
        // With the server stopped, the config request fails, and login reports ERROR_INTERNAL
        // rather than an HTTP status.
        server.stop();
        new PosApiDataRequest(configListener).execute(server.baseUrl() + "config");
        assertEquals("failed null", next());
        new PosApiLoginRequest("alice", "secret", null, "en", loginListener).execute();
        assertEquals(PosApiDataRequest.ERROR_INTERNAL, next());
    }

    @Test
    public void loginStoresTheSessionTokens() throws Exception {
        // A successful login becomes the stored login response. Its session token maps to a server
        // session for the same user, carrying the same user token.
        PosApiLoginResponse response = login("secret");
        assertSame(response, PosApiData.getInstance().getPosApiLoginReponse());
        assertEquals("alice", server.session(response.sessionToken).username);
        assertEquals(server.session(response.sessionToken).userToken, response.userToken);

        // A wrong password yields no response object and leaves the earlier login stored.
        assertNull(login("wrong"));
        assertSame(response, PosApiData.getInstance().getPosApiLoginReponse());
    }

    @Test
    public void autoLoginWithALiveSessionGivesNewTokens() throws Exception {
        PosApiLoginResponse first = login("secret");
        // Auto-login with a live session token returns and stores a new session token for the same
        // user.
        new PosApiAutoLoginRequest(first.sessionToken, "en", loginListener).execute();
        PosApiLoginResponse renewed = (PosApiLoginResponse) next();
        assertNotEquals(first.sessionToken, renewed.sessionToken);
        assertEquals("alice", server.session(renewed.sessionToken).username);
        assertSame(renewed, PosApiData.getInstance().getPosApiLoginReponse());

        // A token the server never issued fails with 401.
        new PosApiAutoLoginRequest("no-such-session", "en", loginListener).execute();
        assertEquals(401, next());
    }

    @Test
    public void userDataAndLogoutUseTheStoredTokens() throws Exception {
        login("secret");
        // User data needs no arguments because it uses the stored tokens, and the response is
        // stored as well.
        new PosApiUserDataRequest(userDataListener).execute();
        PosApiUserDataResponse data = (PosApiUserDataResponse) next();
        assertEquals("alice", data.username);
        assertSame(data, PosApiData.getInstance().getPosApiUserDataResponse());

        new PosApiLogoutRequest(new PosApiLogoutRequest.PosApiLogoutResponseListener() {
            @Override
            public void posApiLogoutRequestComplete(PosApiLogoutRequest request, String response) {
                results.add("logged out");
            }

            @Override
            public void posApiLogoutRequestFailed(PosApiLogoutRequest request, Integer statusCode) {
                results.add(statusCode);
            }
        }).execute();
        // Logout removes the stored session from the server. A later user-data request with those
        // tokens then fails with 401.
        assertEquals("logged out", next());
        assertNull(server.session(PosApiData.getInstance().getPosApiLoginReponse().sessionToken));

        new PosApiUserDataRequest(userDataListener).execute();
        assertEquals(401, next());
    }
}
