/*
 * Holds one order's id, status, car and order type, pickup and destination coordinates and place
 * names, guarder phone, alarm flag and service cost, each with a getter and a setter; FutureOrder
 * nests an instance of it beside the car, driver and fee details.
 */
package net.dorlevik.etrip.vo;

/**
 * The passenger's order as the server reports it; coordinates are GPS until the login maps them.
 */
public class CurrentOrder {

    /**
     * The order id is boxed and reads as null until set, while orderStatus and orderType are
     * primitives and read as 0.
     */
    private Long orderId;
    private int orderStatus;
    /**
     * carType is boxed, so it reads as null when unknown; getCarType must be null-checked before
     * assigning it to an int.
     */
    private Integer carType;
    private int orderType;
    /**
     * The four coordinates are primitives defaulting to 0.0, so a destination that was never set
     * reads as 0.0, 0.0 rather than null.
     */
    private double orderLat;
    private double orderLon;
    private double destLat;
    private double destLon;
    private String pickupPlace;
    private String destPlace;
    /**
     * Stored as one string; the comma-separated format belongs to CustomerInfo's field of the same
     * name and is not applied to this one.
     */
    private String guarderPhone;
    private int isAlarm;
    /**
     * serviceCost is a double, so sums of costs can carry small floating-point rounding errors.
     */
    private double serviceCost;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getCarType() {
        return carType;
    }

    public void setCarType(Integer carType) {
        this.carType = carType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public double getOrderLat() {
        return orderLat;
    }

    public void setOrderLat(double orderLat) {
        this.orderLat = orderLat;
    }

    public double getOrderLon() {
        return orderLon;
    }

    public void setOrderLon(double orderLon) {
        this.orderLon = orderLon;
    }

    public double getDestLat() {
        return destLat;
    }

    public void setDestLat(double destLat) {
        this.destLat = destLat;
    }

    public double getDestLon() {
        return destLon;
    }

    public void setDestLon(double destLon) {
        this.destLon = destLon;
    }

    public String getPickupPlace() {
        return pickupPlace;
    }

    public void setPickupPlace(String pickupPlace) {
        this.pickupPlace = pickupPlace;
    }

    public String getDestPlace() {
        return destPlace;
    }

    public void setDestPlace(String destPlace) {
        this.destPlace = destPlace;
    }

    public String getGuarderPhone() {
        return guarderPhone;
    }

    public void setGuarderPhone(String guarderPhone) {
        this.guarderPhone = guarderPhone;
    }

    public int getIsAlarm() {
        return isAlarm;
    }

    public void setIsAlarm(int isAlarm) {
        this.isAlarm = isAlarm;
    }

    public double getServiceCost() {
        return serviceCost;
    }

    public void setServiceCost(double serviceCost) {
        this.serviceCost = serviceCost;
    }
}
