package net.dorlevik.etrip.http.bean.response;

import java.util.List;

/**
 * A geocoding answer of the Google Maps web service, in its JSON names; status "OK" on success.
 */
public class GoogleMapGeocodeResponse {

    public String status;

    public List<Result> results;

    /**
     * A place found: geocoding gives formatted_address, a nearby search name and vicinity.
     */
    public static class Result {
        /**
         * Named as in the JSON; a renamed field no longer matches its key.
         */
        public String formatted_address;
        public String name;
        public String vicinity;
        public Geometry geometry;
    }

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        /**
         * WGS-84 degrees; toOrigin turns them into map coordinates.
         */
        public double lat;
        public double lng;
    }
}
