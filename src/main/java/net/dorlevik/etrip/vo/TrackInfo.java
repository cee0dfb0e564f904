/*
 * Serializable track point with public fields: lon/lat, a Baidu LatLng, speed, time and status
 * codes.
 */
package net.dorlevik.etrip.vo;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class TrackInfo implements Serializable {

    public Double lon;
    public Double lat;
    public Integer speed;
    /**
     * Nothing here keeps this LatLng in step with lon and lat.
     */
    public LatLng latLng;
    public String locationTime;
    public Integer carStatus;
    public Integer bizStatus;

}
