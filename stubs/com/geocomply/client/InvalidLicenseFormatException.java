/*
 * Stand-in for the GeoComply device geolocation SDK, which no registry reachable here serves.
 * The licence is missing or malformed.
 */
package com.geocomply.client;

public class InvalidLicenseFormatException extends GeoComplyClientException {
    public InvalidLicenseFormatException(String message) {
        super(message);
    }
}
