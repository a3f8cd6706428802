/*
 * Stand-in for the GeoComply device geolocation SDK, which no registry reachable here serves.
 * Why a geolocation failed.
 */
package com.geocomply.client;

public enum Error {
    LOCATION_UNAVAILABLE(1);

    private final int code;

    Error(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
