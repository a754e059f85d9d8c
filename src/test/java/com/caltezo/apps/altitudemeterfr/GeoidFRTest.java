package com.caltezo.apps.altitudemeterfr;

import static org.junit.Assert.assertEquals;

import GPSFRAltitudeCorrection.GeoidFR;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GeoidFRTest extends FRTestCase {

    @Test
    public void gridPointsInterpolationAndWrap() {
        GeoidFR.init(RuntimeEnvironment.getApplication());

        // EGM96 at grid points: the low south of India, the high near New Guinea.
        assertEquals(-102.7, GeoidFR.getFRGeoidHeight(0, 80), 1e-9);
        assertEquals(72.2, GeoidFR.getFRGeoidHeight(0, 140), 1e-9);
        // Halfway between points in longitude, in latitude, and across the 180th meridian.
        assertEquals((-102.7 - 63.2) / 2, GeoidFR.getFRGeoidHeight(0, 85), 1e-9);
        assertEquals((-102.7 - 96.0) / 2, GeoidFR.getFRGeoidHeight(5, 80), 1e-9);
        assertEquals((31.9 + 21.1) / 2, GeoidFR.getFRGeoidHeight(0, 175), 1e-9);
        assertEquals((31.9 + 21.1) / 2, GeoidFR.getFRGeoidHeight(0, -185), 1e-9);
    }
}
