/*
 * Serializable coupon record holding its number, kind, value, state, the order type it applies to,
 * validity dates, a minimum order amount and an allowed period.
 */
package net.dorlevik.etrip.vo;

import java.io.Serializable;

/**
 * A coupon: type 1 takes off amount, type 2 multiplies by discount; state 1 usable, 2 used, 4 expired.
 */
public class CouponInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored coupons readable while fields change compatibly;
     * changing the number makes older serialized coupons fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String couponNumber;
    /**
     * The type picks which value field counts: with type 1 and amount 10, a 50.0 order comes to
     * 40.0; with type 2 and discount 0.8, the same order also comes to 40.0.
     */
    private int type;
    private double amount;
    /**
     * discount is a float and amount a double, so any arithmetic mixing them is done in double.
     */
    private float discount;
    private int state;
    private int availableOrderType;
    /**
     * Both validity dates and the available period are kept as unparsed strings, so any comparison
     * against a time needs parsing first.
     */
    private String validFrom;
    private String validUntil;
    private double minOrderAmount;
    private String availablePeriod;

    public String getCouponNumber() {
        return couponNumber;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAvailableOrderType() {
        return availableOrderType;
    }

    public void setAvailableOrderType(int availableOrderType) {
        this.availableOrderType = availableOrderType;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public double getMinOrderAmount() {
        return minOrderAmount;
    }

    public void setMinOrderAmount(double minOrderAmount) {
        this.minOrderAmount = minOrderAmount;
    }

    public String getAvailablePeriod() {
        return availablePeriod;
    }

    public void setAvailablePeriod(String availablePeriod) {
        this.availablePeriod = availablePeriod;
    }
}
