package geolocation.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;

import geolocation.posapi.detection.JSONCheckLocationRequest;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import posapi.standin.PosApiServer;

@RunWith(RobolectricTestRunner.class)
public class GeoLocationManagerTest {
    private PosApiServer server;
    private PosApiServer.Session session;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new PosApiServer(0, Collections.singletonMap("alice", "secret"), "LICENCE");
        server.start();
        AppConfig.instance().setPosApiUrl(server.baseUrl());
        session = server.login("alice", "secret");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void knownLocation() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.2);
        location.setLongitude(16.4);
        shadowOf(activity.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main looper's due tasks while the worker thread talks to the server. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private static Callable<Boolean> delayedTaskPosted() {
        return () -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0;
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Advances the clock well past any delay and gives the worker time to send what it would. */
    private void assertNoRequestAfter(int count) throws Exception {
        advance(120000);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, server.requestCount());
    }

    @Test
    public void loggedInSessionRunsTheWholeDetectionFlow() throws Exception {
        knownLocation();
        new GeoLocationManager(activity).initializeGeoLocation(session.sessionToken, session.userToken);
        waitUntil(delayedTaskPosted());
        advance(PosApiServer.TIME_FOR_NEXT_CALL);
        waitUntil(() -> session.location != null);
        JSONObject location = new JSONObject(session.location);
        assertEquals("alice", location.getString("userId"));
        assertEquals("Login", location.getString("reason"));
        assertEquals(48.2, location.getDouble("latitude"), 1e-9);
        JSONObject fields = location.getJSONObject("customFields");
        assertEquals(36, fields.getString("session_key").length());
        assertTrue(fields.getString("time_of_occurrence").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d{4}"));
        assertEquals("", fields.getString("userPhoneNumber"));

        session.location = null;
        waitUntil(delayedTaskPosted());
        advance(PosApiServer.TIME_FOR_NEXT_CALL);
        waitUntil(() -> session.location != null);
        assertEquals(activity.getString(R.string.gl_reason), new JSONObject(session.location).getString("reason"));
    }

    @Test
    public void missingLocationIsReportedAndKillStopsTheFlow() throws Exception {
        GeoLocationManager manager = new GeoLocationManager(activity);
        manager.initializeGeoLocation(session.sessionToken, session.userToken);
        waitUntil(delayedTaskPosted());
        advance(PosApiServer.TIME_FOR_NEXT_CALL);
        waitUntil(() -> session.error != null);
        assertEquals("1 No location is known", session.error);
        assertNull(session.location);
        assertNoRequestAfter(server.requestCount());

        manager.initializeGeoLocation(session.sessionToken, session.userToken);
        waitUntil(delayedTaskPosted());
        int sent = server.requestCount();
        manager.stopGeoLocation();
        assertNoRequestAfter(sent);
    }

    @Test
    public void failedRequestIsRepeatedAfterThirtySeconds() throws Exception {
        new GeoLocationManager(activity).initializeGeoLocation("unknown-session", session.userToken);
        waitUntil(delayedTaskPosted());
        assertEquals(1, server.requestCount());
        advance(29999);
        Thread.sleep(200);
        assertEquals(1, server.requestCount());
        advance(1);
        waitUntil(() -> server.requestCount() == 2);
    }

    @Test
    public void unreachablePosApiIsTriedAgainAfterThirtySeconds() throws Exception {
        PosApiServer down = new PosApiServer(0, Collections.emptyMap(), "");
        down.start();
        AppConfig.instance().setPosApiUrl(down.baseUrl());
        down.stop();
        new GeoLocationManager(activity).initializeGeoLocation(session.sessionToken, session.userToken);
        waitUntil(delayedTaskPosted());
        AppConfig.instance().setPosApiUrl(server.baseUrl());
        advance(30000);
        waitUntil(() -> server.requestCount() == 1);
    }

    @Test
    public void refusedLocationRequestIsRepeatedAfterThirtySeconds() throws Exception {
        knownLocation();
        new GeoLocationManager(activity).initializeGeoLocation(session.sessionToken, session.userToken);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        waitUntil(delayedTaskPosted());
        advance(PosApiServer.TIME_FOR_NEXT_CALL);
        waitUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() >= SystemClock.uptimeMillis() + 30000);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        advance(30000);
        waitUntil(() -> session.location != null);
    }

    @Test
    public void withoutPermissionTheFlowRunsButNoLocationIsRequested() throws Exception {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        knownLocation();
        new GeoLocationManager(activity).initializeGeoLocation(session.sessionToken, session.userToken);
        waitUntil(delayedTaskPosted());
        advance(PosApiServer.TIME_FOR_NEXT_CALL);
        waitUntil(() -> server.requestCount() == 2);
        assertNoRequestAfter(2);
        assertNull(session.location);
        assertNull(session.error);
    }

    @Test
    public void unknownCommandsWaitAndMinLocFlagGoesOnlyWhenGiven() throws Exception {
        GeoLocationManager manager = new GeoLocationManager(activity);
        manager.onRequestSuccess(new JSONObject("{\"command\":\"Pause\",\"Attributes\":null}"));
        manager.onRequestSuccess(new JSONObject("{\"command\":\"waitandcheck\"}"));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertNoRequestAfter(0);

        assertEquals("{\"micLocFlag\":\"1\"}", new JSONCheckLocationRequest("s", "u", manager, "t", "1").requestAsJSONString());
        assertEquals("{}", new JSONCheckLocationRequest("s", "u", manager, "t", "").requestAsJSONString());
        assertEquals("{}", new JSONCheckLocationRequest("s", "u", manager, "t", null).requestAsJSONString());
    }
}
