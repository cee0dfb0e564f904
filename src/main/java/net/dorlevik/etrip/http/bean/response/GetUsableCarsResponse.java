/*
 * Wraps a CarInfo list in the common answer; EasyMap.loadNearEmpty takes such a list, accepts
 * null, and keeps only the cars of one type.
 */
package net.dorlevik.etrip.http.bean.response;

import java.util.List;
import net.dorlevik.etrip.vo.CarInfo;

/**
 * The free cars near a position.
 */
public class GetUsableCarsResponse extends HttpResponse {

    private List<CarInfo> cars;

    public List<CarInfo> getCars() {
        return cars;
    }

    public void setCars(List<CarInfo> cars) {
        this.cars = cars;
    }
}
