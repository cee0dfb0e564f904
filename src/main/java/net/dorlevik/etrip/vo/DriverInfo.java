/*
 * Serializable holder of a driver's details, with one getter and setter per field and no logic or
 * checks; every field is a reference type, so any value never set reads as null.
 */
package net.dorlevik.etrip.vo;

import java.io.Serializable;

public class DriverInfo implements Serializable {

    private String mdtMobile;
    private String driverMobile;
    private String driverName;
    private String driverNo;
    /**
     * Boxed Integer, so an unset level stays null, and code that unboxes it into an int throws
     * NullPointerException.
     */
    private Integer driverLevel;
    private String compName;
    private String personalId;
    private String photo;
    private String mdtId;

    public String getMdtMobile() {
        return mdtMobile;
    }

    public void setMdtMobile(String mdtMobile) {
        this.mdtMobile = mdtMobile;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverNo() {
        return driverNo;
    }

    public void setDriverNo(String driverNo) {
        this.driverNo = driverNo;
    }

    public Integer getDriverLevel() {
        return driverLevel;
    }

    public void setDriverLevel(Integer driverLevel) {
        this.driverLevel = driverLevel;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getPersonalId() {
        return personalId;
    }

    public void setPersonalId(String personalId) {
        this.personalId = personalId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMdtId() {
        return mdtId;
    }

    public void setMdtId(String mdtId) {
        this.mdtId = mdtId;
    }
}
