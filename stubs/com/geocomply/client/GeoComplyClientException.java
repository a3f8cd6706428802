/*
 * Stand-in for the GeoComply device geolocation SDK, which no registry reachable here serves.
 * Base of the exceptions the client throws.
 */
package com.geocomply.client;

public class GeoComplyClientException extends Exception {
    public GeoComplyClientException(String message) {
        super(message);
    }
}
