/*
 * Stand-in for the AppDynamics end-user monitoring agent's network callbacks; the agent is not
 * served by any registry reachable here. It records nothing beyond a debug log line, and hands the
 * connection's own stream back.
 */
package com.appdynamics.eumagent.runtime;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class InstrumentationCallbacks {
    private static final String TAG = "InstrumentationCallbacks";

    public static void requestAboutToBeSent(HttpURLConnection conn) {
        Log.d(TAG, "sending " + conn.getURL());
    }

    public static void requestSent(HttpURLConnection conn) {
        Log.d(TAG, "sent " + conn.getURL());
    }

    public static void networkError(HttpURLConnection conn, IOException e) {
        Log.d(TAG, "network error " + conn.getURL() + ": " + e);
    }

    public static void requestHarvestable(HttpURLConnection conn) {
        Log.d(TAG, "response of " + conn.getURL());
    }

    /**
     * The connection's stream: for an error status, the one that carries the error body.
     */
    public static InputStream getInputStream(HttpURLConnection conn) throws IOException {
        return conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
    }
}
