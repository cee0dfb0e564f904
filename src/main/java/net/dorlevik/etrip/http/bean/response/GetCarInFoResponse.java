/*
 * Wraps one CarInfo in the common code-and-msg answer through a getter and setter; it is null
 * until set.
 */
package net.dorlevik.etrip.http.bean.response;

import net.dorlevik.etrip.vo.CarInfo;

/**
 * One car.
 */
public class GetCarInFoResponse extends HttpResponse {

    private CarInfo carInfo;

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }
}
