/*
 * Pricing parameters for one car type: tip bounds and step, day and night start and unit prices,
 * start mileage, time price, low-speed threshold, waiting times, empty-run costs and further time
 * and fee values. Every field is a boxed Integer or Float with a plain getter and setter, so any
 * value not set reads as null. The class only stores values; nothing here applies them to a fare
 * or chooses between the day and night variants.
 */
package net.dorlevik.etrip.vo;

public class FeeStrategy {

    /**
     * 最大小费
     */
    private Integer tipMax;

    /**
     * 默认小费
     */
    private Integer tipDefault;

    /**
     * 小费增减幅度
     */
    private Integer tipStep;

    /**
     * 车型
     */
    private Integer carType;

    /**
     * 起步价
     */
    private Float startPrice;

    /**
     * 夜间起步价
     */
    private Float nightStartPrice;

    /**
     * 起算里程
     */
    private Float startMile;

    /**
     * 单价
     */
    private Float unitPrice;

    /**
     * 夜间单价
     */
    private Float nightUnitPrice;

    /**
     * 时间加价
     */
    private Float timePrice;

    /**
     * 过低车速
     */
    private Float lowSpeed;

    /**
     * 免费等待时间
     */
    private Integer freeWait;

    /**
     * 开始等待的起算时间
     */
    private Integer startWait;

    /**
     * 收费里程=实际里程-起算里程
     */
    private Float feeMile;

    /**
     * 空驶里程
     */
    private Float emptyMile;

    /**
     * 空驶费用
     */
    private Float emptyExCost;

    /**
     * 夜间空驶费用
     */
    private Float nightEmptyExCost;

    /**
     * Boxed like the other fields, so a missing value is null rather than 0.
     */
    private Integer timeMin;

    private Integer timeMax;

    private Float timeExtraCost;

    private Float retainerFee;

    /**
     * The tip fields are Integer while the prices are Float, so tips are handled in whole units.
     */
    public Integer getTipMax() {
        return tipMax;
    }

    public void setTipMax(Integer tipMax) {
        this.tipMax = tipMax;
    }

    public Integer getTipDefault() {
        return tipDefault;
    }

    public void setTipDefault(Integer tipDefault) {
        this.tipDefault = tipDefault;
    }

    public Integer getTipStep() {
        return tipStep;
    }

    public void setTipStep(Integer tipStep) {
        this.tipStep = tipStep;
    }

    public Integer getCarType() {
        return carType;
    }

    public void setCarType(Integer carType) {
        this.carType = carType;
    }

    /**
     * Returns the Float as stored; assigning it to a float unboxes it and throws
     * NullPointerException when it is unset.
     */
    public Float getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(Float startPrice) {
        this.startPrice = startPrice;
    }

    /**
     * The night and day values are separate fields, and this class does not pick between them.
     */
    public Float getNightStartPrice() {
        return nightStartPrice;
    }

    public void setNightStartPrice(Float nightStartPrice) {
        this.nightStartPrice = nightStartPrice;
    }

    public Float getStartMile() {
        return startMile;
    }

    public void setStartMile(Float startMile) {
        this.startMile = startMile;
    }

    public Float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public Float getNightUnitPrice() {
        return nightUnitPrice;
    }

    public void setNightUnitPrice(Float nightUnitPrice) {
        this.nightUnitPrice = nightUnitPrice;
    }

    public Float getTimePrice() {
        return timePrice;
    }

    public void setTimePrice(Float timePrice) {
        this.timePrice = timePrice;
    }

    public Float getLowSpeed() {
        return lowSpeed;
    }

    public void setLowSpeed(Float lowSpeed) {
        this.lowSpeed = lowSpeed;
    }

    public Integer getFreeWait() {
        return freeWait;
    }

    public void setFreeWait(Integer freeWait) {
        this.freeWait = freeWait;
    }

    public Integer getStartWait() {
        return startWait;
    }

    public void setStartWait(Integer startWait) {
        this.startWait = startWait;
    }

    public Float getFeeMile() {
        return feeMile;
    }

    /**
     * Stored as given; the formula in the field comment is not computed here, so the setter does
     * not check it against startMile.
     */
    public void setFeeMile(Float feeMile) {
        this.feeMile = feeMile;
    }

    public Float getEmptyMile() {
        return emptyMile;
    }

    public void setEmptyMile(Float emptyMile) {
        this.emptyMile = emptyMile;
    }

    public Float getEmptyExCost() {
        return emptyExCost;
    }

    public void setEmptyExCost(Float emptyExCost) {
        this.emptyExCost = emptyExCost;
    }

    public Float getNightEmptyExCost() {
        return nightEmptyExCost;
    }

    public void setNightEmptyExCost(Float nightEmptyExCost) {
        this.nightEmptyExCost = nightEmptyExCost;
    }

    public Integer getTimeMin() {
        return timeMin;
    }

    public void setTimeMin(Integer timeMin) {
        this.timeMin = timeMin;
    }

    public Integer getTimeMax() {
        return timeMax;
    }

    public void setTimeMax(Integer timeMax) {
        this.timeMax = timeMax;
    }

    public Float getTimeExtraCost() {
        return timeExtraCost;
    }

    public void setTimeExtraCost(Float timeExtraCost) {
        this.timeExtraCost = timeExtraCost;
    }

    public Float getRetainerFee() {
        return retainerFee;
    }

    /**
     * Like the others, the setter accepts null and any value, negatives included.
     */
    public void setRetainerFee(Float retainerFee) {
        this.retainerFee = retainerFee;
    }
}
