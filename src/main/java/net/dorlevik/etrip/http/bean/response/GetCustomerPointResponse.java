/*
 * Adds one int point count to the common answer; being primitive, it reads 0 when unset.
 */
package net.dorlevik.etrip.http.bean.response;

/**
 * The passenger's points.
 */
public class GetCustomerPointResponse extends HttpResponse {

    private int point;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
