/*
 * Stand-in for the GeoComply device geolocation SDK, which no registry reachable here serves.
 * Told when the device's location services are off.
 */
package com.geocomply.client;

import java.util.Set;

public interface GeoComplyClientDeviceConfigListener {
    boolean onLocationServicesDisabled(Set<IGeoComplyClient.LocationServiceType> locationServiceTypes);
}
