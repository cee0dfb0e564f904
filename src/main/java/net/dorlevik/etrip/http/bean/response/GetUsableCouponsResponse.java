/*
 * Wraps a CouponInfo list in the common code-and-msg answer, the same item type as the coupon page
 * and the login's issued coupons.
 */
package net.dorlevik.etrip.http.bean.response;

import java.util.List;
import net.dorlevik.etrip.vo.CouponInfo;

/**
 * The coupons usable for an order.
 */
public class GetUsableCouponsResponse extends HttpResponse {

    private List<CouponInfo> coupons;

    public List<CouponInfo> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponInfo> coupons) {
        this.coupons = coupons;
    }
}
