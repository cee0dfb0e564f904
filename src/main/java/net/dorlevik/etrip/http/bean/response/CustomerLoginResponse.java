/*
 * Holds the answer to a passenger sign-in. On top of HttpResponse's code and msg it carries the
 * profile, the session token, issued coupons, the current and future orders, and the car and
 * driver. BindMobileResponse and CustomerThirdPartLoginResponse both extend it, so any field added
 * here appears in their answers too.
 */
package net.dorlevik.etrip.http.bean.response;

import java.util.List;
import net.dorlevik.etrip.vo.CarInfo;
import net.dorlevik.etrip.vo.CouponInfo;
import net.dorlevik.etrip.vo.CurrentOrder;
import net.dorlevik.etrip.vo.CustomerInfo;
import net.dorlevik.etrip.vo.DriverInfo;
import net.dorlevik.etrip.vo.FutureOrder;

/**
 * The passenger, the open orders and the car and driver of the current one; dateTimeFormat picks DateUtil's pattern.
 */
public class CustomerLoginResponse extends HttpResponse {

    private CustomerInfo customerInfo;
    private String replaceMdtphone;
    /**
     * Null rather than empty until set, so a caller that loops over it must check first; the same
     * holds for futureOrders.
     */
    private List<CouponInfo> issueCoupon;
    private CurrentOrder currentOrder;
    private List<FutureOrder> futureOrders;
    private CarInfo carInfo;
    private DriverInfo driverInfo;
    /**
     * A primitive int, so it reads 0 when never set, while every object field here stays null
     * instead.
     */
    private int dateTimeFormat;
    /**
     * The session token that every later call sends.
     */
    private String token;

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(CustomerInfo customerInfo) {
        this.customerInfo = customerInfo;
    }

    public String getReplaceMdtphone() {
        return replaceMdtphone;
    }

    public void setReplaceMdtphone(String replaceMdtphone) {
        this.replaceMdtphone = replaceMdtphone;
    }

    public List<CouponInfo> getIssueCoupon() {
        return issueCoupon;
    }

    public void setIssueCoupon(List<CouponInfo> issueCoupon) {
        this.issueCoupon = issueCoupon;
    }

    public CurrentOrder getCurrentOrder() {
        return currentOrder;
    }

    public void setCurrentOrder(CurrentOrder currentOrder) {
        this.currentOrder = currentOrder;
    }

    public List<FutureOrder> getFutureOrders() {
        return futureOrders;
    }

    public void setFutureOrders(List<FutureOrder> futureOrders) {
        this.futureOrders = futureOrders;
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

    public int getDateTimeFormat() {
        return dateTimeFormat;
    }

    public void setDateTimeFormat(int dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
