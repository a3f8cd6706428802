/*
 * Stand-in for the GeoComply device geolocation SDK, which no registry reachable here serves.
 * The location permission is not granted.
 */
package com.geocomply.client;

public class PermissionNotGrantedException extends GeoComplyClientException {
    public PermissionNotGrantedException(String message) {
        super(message);
    }
}
