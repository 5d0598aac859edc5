package com.telnonor.unicom.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Gps2BaiDuTest {

    @Test
    public void aWgs84PointComesOutInBd09() {
        // WGS-84 (116.404, 39.915) through GCJ-02 to BD-09, computed apart from the app with the
        // published formulas.
        String[] bd09 = Gps2BaiDu.coordinatesConversion(116.404, 39.915).split(",");
        assertEquals(116.41662724, Double.parseDouble(bd09[0]), 1e-6);
        assertEquals(39.92269955, Double.parseDouble(bd09[1]), 1e-6);
    }
}
