/*
 * Groups an order with its car, driver and fee details, held as four separate objects, each with a
 * getter and a setter.
 */
package net.dorlevik.etrip.vo;

/**
 * An order with the car, driver and fees that belong to it.
 */
public class FutureOrder {

    /**
     * Each part is kept by reference and stays null until its setter runs, so callers should check
     * it before reading its nested fields.
     */
    private CurrentOrder orderInfo;
    private CarInfo carInfo;
    private DriverInfo driverInfo;
    private FeeInfo feeInfo;

    public CurrentOrder getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(CurrentOrder orderInfo) {
        this.orderInfo = orderInfo;
    }

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public DriverInfo getDriverInfo() {
        return driverInfo;
    }

    public void setDriverInfo(DriverInfo driverInfo) {
        this.driverInfo = driverInfo;
    }

    public FeeInfo getFeeInfo() {
        return feeInfo;
    }

    public void setFeeInfo(FeeInfo feeInfo) {
        this.feeInfo = feeInfo;
    }
}
