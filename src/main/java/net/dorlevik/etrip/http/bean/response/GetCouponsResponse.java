/*
 * Wraps a list of CouponInfo in the common code-and-msg answer; the list is null, not empty, until
 * it is set.
 */
package net.dorlevik.etrip.http.bean.response;

import java.util.List;
import net.dorlevik.etrip.vo.CouponInfo;

/**
 * A page of coupons.
 */
public class GetCouponsResponse extends HttpResponse {

    private List<CouponInfo> coupons;

    public List<CouponInfo> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponInfo> coupons) {
        this.coupons = coupons;
    }
}
