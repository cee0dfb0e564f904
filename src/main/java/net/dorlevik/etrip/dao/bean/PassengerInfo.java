package net.dorlevik.etrip.dao.bean;

/**
 * The stored login: mobile and verify code.
 */
public class PassengerInfo {

    /**
     * Either field may be null; an empty table gives no instance.
     */
    public String mobile;

    public String verifyCode;
}
