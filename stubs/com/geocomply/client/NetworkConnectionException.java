/*
 * Stand-in for the GeoComply device geolocation SDK, which no registry reachable here serves.
 * The network cannot be reached.
 */
package com.geocomply.client;

public class NetworkConnectionException extends GeoComplyClientException {
    public NetworkConnectionException(String message) {
        super(message);
    }
}
