/*
 * Wraps a list of UserPoint entries in the common code-and-msg answer; the list is null rather
 * than empty until it is set.
 */
package net.dorlevik.etrip.http.bean.response;

import java.util.List;
import net.dorlevik.etrip.vo.UserPoint;

/**
 * A page of point changes.
 */
public class GetCustomerPointDetailResponse extends HttpResponse {

    private List<UserPoint> detail;

    public List<UserPoint> getDetail() {
        return detail;
    }

    public void setDetail(List<UserPoint> detail) {
        this.detail = detail;
    }
}
