/*
 * A serializable record of a guarded person's order: id, car, rider's name and phone, places,
 * times, alarm photo and status flags, each with a getter and a setter.
 */
package net.dorlevik.etrip.vo;

import java.io.Serializable;

/**
 * An order of someone the passenger guards.
 */
public class GuarderOrders implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored records readable while fields change compatibly;
     * changing it makes older serialized records fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The order id is boxed, so it reads as null until set; the three int flags below read as 0.
     */
    private Long orderId;
    private String carNo;
    /**
     * customerName and customerPhone describe the guarded rider, not the passenger who reads the
     * record.
     */
    private String customerName;
    private String customerPhone;
    private String pickupPlace;
    private String destPlace;
    /**
     * The boarding and finish times are kept as unparsed strings, so sorting or comparing them
     * needs parsing first.
     */
    private String getOnTime;
    private String finishTime;
    private String alarmPhoto;
    /**
     * isAlarm and orderStatus are ints, like the fields of the same names in CurrentOrder.
     */
    private int isAlarm;
    private int orderStatus;
    /**
     * booking is a plain int, so it reads as 0 when the field was never set.
     */
    private int booking;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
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

    public String getGetOnTime() {
        return getOnTime;
    }

    public void setGetOnTime(String getOnTime) {
        this.getOnTime = getOnTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getAlarmPhoto() {
        return alarmPhoto;
    }

    public void setAlarmPhoto(String alarmPhoto) {
        this.alarmPhoto = alarmPhoto;
    }

    public int getIsAlarm() {
        return isAlarm;
    }

    public void setIsAlarm(int isAlarm) {
        this.isAlarm = isAlarm;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getBooking() {
        return booking;
    }

    public void setBooking(int booking) {
        this.booking = booking;
    }
}
