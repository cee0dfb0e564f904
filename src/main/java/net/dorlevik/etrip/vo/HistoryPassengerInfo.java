/*
 * A serializable pair of a passenger's mobile number and name.
 */
package net.dorlevik.etrip.vo;

import java.io.Serializable;

/**
 * A passenger the order is made for.
 */
public class HistoryPassengerInfo implements Serializable {

    /**
     * The fixed serialVersionUID keeps stored passengers readable while fields change compatibly.
     */
    private static final long serialVersionUID = 1L;

    private String mobile;
    private String name;

    /**
     * Leaves both fields null, for filling through the setters.
     */
    public HistoryPassengerInfo() {
    }

    /**
     * Mobile comes first and name second; both are Strings, so swapping them still compiles.
     */
    public HistoryPassengerInfo(String mobile, String name) {
        this.mobile = mobile;
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
