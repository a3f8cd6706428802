/*
 * Stand-in for the GeoComply device geolocation SDK, which no registry reachable here serves.
 * A library the client needs is missing.
 */
package com.geocomply.client;

public class DependenciesNotFoundException extends GeoComplyClientException {
    public DependenciesNotFoundException(String message) {
        super(message);
    }
}
