/*
 * Mutable holder for one latitude and longitude pair stored as doubles; both stay 0.0 until their
 * setters are called.
 */
package com.brimevio.smallgreedycat.model.utils;

/**
 * 一个经纬度坐标
 */
public class LocationUtils {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
