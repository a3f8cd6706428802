/*
 * Stand-in for the GeoComply device geolocation SDK, which no registry reachable here serves.
 * It reads the device's last known location through the platform's LocationManager and reports
 * it, packed as JSON with the user id, reason and custom fields it was given, to
 * onGeolocationAvailable on the main thread, or calls onGeolocationFailed when there is none. It
 * encrypts nothing and checks a licence only for being there.
 */
package com.geocomply.client;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GeoComplyClient {
    private final Context context;
    private final Handler handler;
    private final Map<String, String> customFields = new HashMap<>();
    private GeoComplyClientListener eventListener;
    private GeoComplyClientDeviceConfigListener deviceConfigListener;
    private String userId;
    private String geolocationReason;
    private String license;
    private boolean inProgress;

    public GeoComplyClient(Context context) throws DependenciesNotFoundException, PermissionNotGrantedException {
        checkPermission(context);
        this.context = context;
        handler = new Handler(context.getMainLooper());
    }

    private static void checkPermission(Context context) throws PermissionNotGrantedException {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new PermissionNotGrantedException("ACCESS_FINE_LOCATION is not granted");
        }
    }

    public void setEventListener(GeoComplyClientListener listener) {
        eventListener = listener;
    }

    public void setDeviceConfigEventListener(GeoComplyClientDeviceConfigListener listener) {
        deviceConfigListener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGeolocationReason(String reason) {
        geolocationReason = reason;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public Map<String, String> getCustomFields() {
        return customFields;
    }

    public void requestGeolocation() throws DependenciesNotFoundException, NetworkConnectionException,
            InvalidLicenseFormatException, ClientDeviceConfigListenerNotFoundException,
            PermissionNotGrantedException, IsUpdatingLocationException, GeolocationInProgressException {
        if (license == null || license.isEmpty()) {
            throw new InvalidLicenseFormatException("No licence is set");
        }
        if (deviceConfigListener == null) {
            throw new ClientDeviceConfigListenerNotFoundException("No device config listener is set");
        }
        if (inProgress) {
            throw new GeolocationInProgressException("A geolocation request is in progress");
        }
        checkPermission(context);
        inProgress = true;
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        final String packed = location == null ? null : pack(location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                inProgress = false;
                if (packed == null) {
                    eventListener.onGeolocationFailed(Error.LOCATION_UNAVAILABLE, "No location is known");
                } else {
                    eventListener.onGeolocationAvailable(packed);
                }
            }
        });
    }

    private String pack(Location location) {
        try {
            return new JSONObject()
                    .put("userId", userId)
                    .put("reason", geolocationReason)
                    .put("customFields", new JSONObject(customFields))
                    .put("latitude", location.getLatitude())
                    .put("longitude", location.getLongitude())
                    .put("accuracy", location.getAccuracy())
                    .put("time", location.getTime())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
