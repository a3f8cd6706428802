/*
 * Stand-in for the GeoComply device geolocation SDK, which no registry reachable here serves.
 * The client is updating its location.
 */
package com.geocomply.client;

public class IsUpdatingLocationException extends GeoComplyClientException {
    public IsUpdatingLocationException(String message) {
        super(message);
    }
}
