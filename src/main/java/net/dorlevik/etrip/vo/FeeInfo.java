/*
 * Bean carrying the figures of a fare (start price, charged mileage and time, unit price, waiting
 * times, night flag, amount, tip and service cost) with plain getters and setters; unlike the
 * other beans here it is not Serializable.
 */
package net.dorlevik.etrip.vo;

public class FeeInfo {

    /**
     * Boxed, so it reads as null until set, while the double fields below read as 0.0.
     */
    private Integer feeStatus;

    /**
     * 起步价
     */
    private double startPrice;
    /**
     * 收费里程
     */
    private double feeMile;
    /**
     * 行驶时长
     */
    private double feeTime;
    /**
     * 单价
     */
    private double unitPrice;
    /**
     * 起步等待时间
     */
    private double startWait;
    /**
     * 免费等待时间
     */
    private double freeWait;
    /**
     * 过低车速
     */
    private Integer lowSpeed;
    /**
     * 是否为夜间
     */
    private Integer night;
    /**
     * 预估费用
     */
    private double amount;

    /**
     * 司机账号
     */
    private String dirverAccount;
    /**
     * 小费
     */
    private Integer tips;
    /**
     * Integer like tips, whereas the price fields are double, so whole-number and fractional
     * values sit side by side.
     */
    private Integer serviceCost;

    public Integer getFeeStatus() {
        return feeStatus;
    }

    public void setFeeStatus(Integer feeStatus) {
        this.feeStatus = feeStatus;
    }

    public double getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(double startPrice) {
        this.startPrice = startPrice;
    }

    public double getFeeMile() {
        return feeMile;
    }

    public void setFeeMile(double feeMile) {
        this.feeMile = feeMile;
    }

    public double getFeeTime() {
        return feeTime;
    }

    public void setFeeTime(double feeTime) {
        this.feeTime = feeTime;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getStartWait() {
        return startWait;
    }

    public void setStartWait(double startWait) {
        this.startWait = startWait;
    }

    public double getFreeWait() {
        return freeWait;
    }

    public void setFreeWait(double freeWait) {
        this.freeWait = freeWait;
    }

    public Integer getLowSpeed() {
        return lowSpeed;
    }

    public void setLowSpeed(Integer lowSpeed) {
        this.lowSpeed = lowSpeed;
    }

    public Integer getNight() {
        return night;
    }

    public void setNight(Integer night) {
        this.night = night;
    }

    /**
     * Returned as stored; nothing in this class computes it from the other fields.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDirverAccount() {
        return dirverAccount;
    }

    public void setDirverAccount(String dirverAccount) {
        this.dirverAccount = dirverAccount;
    }

    /**
     * May be null when never set; unboxing it into an int throws NullPointerException.
     */
    public Integer getTips() {
        return tips;
    }

    public void setTips(Integer tips) {
        this.tips = tips;
    }

    public Integer getServiceCost() {
        return serviceCost;
    }

    public void setServiceCost(Integer serviceCost) {
        this.serviceCost = serviceCost;
    }
}
