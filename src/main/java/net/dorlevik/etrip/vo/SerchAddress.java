/*
 * Holds the address and address name found for a position.
 */
package net.dorlevik.etrip.vo;

/**
 * The address found for a map position.
 */
public class SerchAddress {

    /**
     * These are the same two text fields as in Origin, without coordinates or an enabled flag.
     */
    private String address;
    private String addressName;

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
}
