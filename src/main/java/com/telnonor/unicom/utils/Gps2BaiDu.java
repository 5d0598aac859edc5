/*
 * Converts a WGS-84 point to a BD-09 string by arithmetic alone, in two stages. transformLat and
 * transformLng build offsets from polynomial and sine terms of the point measured from longitude
 * 105 and latitude 35. coordinatesConversion scales those offsets to degrees with the ellipsoid's
 * radii at that latitude, which gives the GCJ-02 point. It then moves that point into BD-09 with a
 * polar nudge and a fixed shift.
 */
package com.telnonor.unicom.utils;

/**
 * GPS (WGS-84) coordinates to Baidu's BD-09, computed here: WGS-84 to GCJ-02 with the Krasovsky
 * ellipsoid offset, then GCJ-02 to BD-09.
 */
public class Gps2BaiDu {

    private static final double PI = Math.PI;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    /** Krasovsky 1940 ellipsoid: semi-major axis and eccentricity squared. */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * "lng,lat" in BD-09 of the WGS-84 point.
     */
    public static String coordinatesConversion(double longitude, double latitude) {
        double dLat = transformLat(longitude - 105.0, latitude - 35.0);
        double dLng = transformLng(longitude - 105.0, latitude - 35.0);
        double radLat = latitude / 180.0 * PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // The meridian radius, A(1-EE)/magic^1.5, and the prime-vertical radius times cos(lat)
        // turn the length-like offsets into degrees of latitude and longitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        double gcjLng = longitude + dLng;
        double gcjLat = latitude + dLat;

        // GCJ-02 to BD-09: the point is taken as a distance and an angle, each nudged by a small
        // sine or cosine term. It is then turned back into x and y and shifted by 0.0065 in
        // longitude and 0.006 in latitude.
        double z = Math.sqrt(gcjLng * gcjLng + gcjLat * gcjLat) + 0.00002 * Math.sin(gcjLat * X_PI);
        double theta = Math.atan2(gcjLat, gcjLng) + 0.000003 * Math.cos(gcjLng * X_PI);
        // Longitude comes first, then latitude, joined by a comma, each printed at full double
        // precision as Double.toString gives it.
        return (z * Math.cos(theta) + 0.0065) + "," + (z * Math.sin(theta) + 0.006);
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
