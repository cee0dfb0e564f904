/*
 * Holds one car's number, model, company, type and coordinates as plain fields, each with a getter
 * and a setter.
 */
package net.dorlevik.etrip.vo;

/**
 * A car with its GPS position.
 */
public class CarInfo {

    private String carNo;
    private String carModel;
    private String companyName;
    /**
     * carType is an int here, while CharterLine keeps its car type as a String, so the two need
     * converting before they can be compared.
     */
    private int carType;
    /**
     * lat and lon are primitives, so a car whose position was never set reports 0.0, 0.0 rather
     * than null.
     */
    private double lat;
    private double lon;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
