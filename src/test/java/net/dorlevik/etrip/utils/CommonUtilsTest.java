/*
 * Checks CommonUtils distances and coordinate conversions on Baidu LatLng values. One degree of
 * latitude must give about 111195 metres, which is an Earth radius near 6371 km times π/180, and a
 * point must be 0 metres from itself. A GPS point converted to Baidu coordinates and back must
 * land within 5e-4 degrees of the expected GCJ-02 point.
 */
package net.dorlevik.etrip.utils;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;

public class CommonUtilsTest {

    @Test
    public void distanceInMetres() {
        assertEquals(111195, CommonUtils.getDistance(new LatLng(39, 116), new LatLng(40, 116)), 1);
    }

    @Test
    public void noDistanceFromAPointToItself() {
        assertEquals(0, CommonUtils.getDistance(new LatLng(12, 100), new LatLng(12, 100)), 0);
    }

    @Test
    public void gpsToBaiduAndBack() {
        LatLng bd = CommonUtils.getBaiduLatLng(39.915, 116.404);
        assertEquals(39.922700, bd.latitude, 1e-5);
        assertEquals(116.416627, bd.longitude, 1e-5);
        // The app's own approximation back lands near the GCJ-02 point (39.916404, 116.410244).
        LatLng gcj = CommonUtils.baiduToGoogle(bd);
        assertEquals(39.916404, gcj.latitude, 5e-4);
        assertEquals(116.410244, gcj.longitude, 5e-4);
    }
}
