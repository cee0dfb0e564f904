/*
 * Gathers six parts of an order's state on top of the common code and msg: status, car, driver,
 * fee, cash payment state and dispatch. Each is a separate object with its own getter and setter,
 * and any part left unset stays null.
 */
package net.dorlevik.etrip.http.bean.response;

import net.dorlevik.etrip.vo.CarInfo;
import net.dorlevik.etrip.vo.CashPayInfo;
import net.dorlevik.etrip.vo.DispatchInfo;
import net.dorlevik.etrip.vo.DriverInfo;
import net.dorlevik.etrip.vo.FeeInfo;
import net.dorlevik.etrip.vo.OrderStatusInfo;

/**
 * The state of an order; cashPayState is null until paid in cash.
 */
public class GetOrderTrackingResponse extends HttpResponse {

    /**
     * Every object field here defaults to null, so a caller must check each part it reads, not
     * only cashPayState.
     */
    private OrderStatusInfo orderStatus;
    /**
     * The same CarInfo type that GetUsableCarsResponse lists and the map draws as a marker.
     */
    private CarInfo carInfo;
    private DriverInfo driverInfo;
    private FeeInfo feeInfo;
    private CashPayInfo cashPayState;
    private DispatchInfo dispatchInfo;

    public OrderStatusInfo getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatusInfo orderStatus) {
        this.orderStatus = orderStatus;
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

    public CashPayInfo getCashPayState() {
        return cashPayState;
    }

    public void setCashPayState(CashPayInfo cashPayState) {
        this.cashPayState = cashPayState;
    }

    public DispatchInfo getDispatchInfo() {
        return dispatchInfo;
    }

    public void setDispatchInfo(DispatchInfo dispatchInfo) {
        this.dispatchInfo = dispatchInfo;
    }
}
