/*
 * A serializable place holding an address, its display name, coordinates and an enabled flag, each
 * with a getter and a setter.
 */
package net.dorlevik.etrip.vo;

import java.io.Serializable;

/**
 * A place: address, its name and map coordinates.
 */
public class Origin implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized places readable while fields change compatibly.
     */
    private static final long serialVersionUID = 1L;

    private String address;
    private String addressName;
    /**
     * The coordinates are primitives, so a place without a point reads as 0.0, 0.0.
     */
    private double pointLat;
    private double pointLon;
    /**
     * enable defaults to false, so a newly built Origin counts as disabled until setEnable(true)
     * is called.
     */
    private boolean enable;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public double getPointLat() {
        return pointLat;
    }

    public void setPointLat(double pointLat) {
        this.pointLat = pointLat;
    }

    public double getPointLon() {
        return pointLon;
    }

    public void setPointLon(double pointLon) {
        this.pointLon = pointLon;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
