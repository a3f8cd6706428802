/*
 * Stand-in for the GeoComply device geolocation SDK, which no registry reachable here serves.
 * Only the location service types that a device-config listener is told of.
 */
package com.geocomply.client;

public interface IGeoComplyClient {
    enum LocationServiceType {
        GPS,
        NETWORK
    }
}
