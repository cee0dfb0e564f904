/*
 * Wraps one CustomerInfo in the common code-and-msg answer; this is the same profile type the
 * login answer carries, and it is null until set.
 */
package net.dorlevik.etrip.http.bean.response;

import net.dorlevik.etrip.vo.CustomerInfo;

/**
 * The passenger's profile as stored.
 */
public class UpdateCustomerInfoResponse extends HttpResponse {

    private CustomerInfo customerInfo;

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(CustomerInfo customerInfo) {
        this.customerInfo = customerInfo;
    }
}
