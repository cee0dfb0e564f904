package net.dorlevik.etrip.http.bean.response;

import java.util.List;

/**
 * A directions answer of the Google Maps web service: per route its legs with distance (metres)
 * and duration (seconds).
 */
public class GoogleMapDirectionResponse {

    public String status;

    public List<Route> routes;

    public static class Route {
        public List<Leg> legs;
    }

    public static class Leg {
        public TextValue distance;
        public TextValue duration;
    }

    public static class TextValue {
        /**
         * Metres for a distance, seconds for a duration; text is the same value worded for people.
         */
        public long value;
        public String text;
    }
}
