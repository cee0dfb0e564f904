/*
 * An immutable pair of coordinates: both fields are set once in the constructor, and no setter
 * exists.
 */
package net.dorlevik.etrip.vo;

/**
 * A position: latitude and longitude.
 */
public class Gps {

    private double lat;
    private double lon;

    public Gps(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
