/*
 * Stand-in for the GeoComply device geolocation SDK, which no registry reachable here serves.
 * A geolocation request is already in progress.
 */
package com.geocomply.client;

public class GeolocationInProgressException extends GeoComplyClientException {
    public GeolocationInProgressException(String message) {
        super(message);
    }
}
