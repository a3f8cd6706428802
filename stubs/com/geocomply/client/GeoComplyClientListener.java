/*
 * Stand-in for the GeoComply device geolocation SDK, which no registry reachable here serves.
 * Hears the outcome of a geolocation request.
 */
package com.geocomply.client;

public interface GeoComplyClientListener {
    void onGeolocationAvailable(String encryptedGeoComplyResponse);

    void onGeolocationFailed(Error error, String errorMessage);
}
