/*
 * Stand-in for the GeoComply device geolocation SDK, which no registry reachable here serves.
 * No device config listener is set.
 */
package com.geocomply.client;

public class ClientDeviceConfigListenerNotFoundException extends GeoComplyClientException {
    public ClientDeviceConfigListenerNotFoundException(String message) {
        super(message);
    }
}
