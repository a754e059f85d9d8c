/*
 * Declares three altitude source constants: GPS, LOCATION and BAROMETER.
 */
package com.caltezo.apps.altitudemeterfr;

public enum AltitudeFRMode {

    GPS,
    LOCATION,
    BAROMETER
}
