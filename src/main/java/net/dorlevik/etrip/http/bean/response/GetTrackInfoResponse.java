package net.dorlevik.etrip.http.bean.response;

import java.util.List;

import net.dorlevik.etrip.vo.TrackInfo;

/**
 * The positions of a car in a time span.
 */
public class GetTrackInfoResponse extends HttpResponse {

    /**
     * A public field; null, not empty, when the answer has no points.
     */
    public List<TrackInfo> trackInfo;
}
