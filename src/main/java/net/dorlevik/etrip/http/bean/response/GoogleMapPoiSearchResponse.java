package net.dorlevik.etrip.http.bean.response;

import java.util.List;

/**
 * A nearby search answer of the Google Maps web service; its places have name and vicinity.
 */
public class GoogleMapPoiSearchResponse {

    public String status;

    /**
     * Reuses the geocode Result; only name, vicinity and geometry are read.
     */
    public List<GoogleMapGeocodeResponse.Result> results;
}
