/*
 * A plain holder of a mobile and a name that DbManager.saveHistoryPassenger stores, replacing any
 * earlier entry with the same mobile.
 */
package net.dorlevik.etrip.dao.bean;

/**
 * A passenger an order was made for before.
 */
public class HistoryPassenger {

    private String mobile;
    private String name;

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
