/*
 * Retrofit declarations for Google Maps GET endpoints, each merging a caller-built map into the
 * query string. reverseGeoCode and geocode share the geocode path and differ only in whether the
 * map holds latlng or address.
 */
package net.dorlevik.etrip.http;

import io.reactivex.Observable;

import java.util.Map;

import net.dorlevik.etrip.http.bean.response.GoogleMapDirectionResponse;
import net.dorlevik.etrip.http.bean.response.GoogleMapGeocodeResponse;
import net.dorlevik.etrip.http.bean.response.GoogleMapPoiSearchResponse;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface GoogleMapApiService {

    /**
     * The trailing "?" is harmless because Retrofit appends the map entries as encoded query
     * parameters.
     */
    @GET("geocode/json?")
    Observable<GoogleMapGeocodeResponse> reverseGeoCode(@QueryMap() Map<String, String> options);

    @GET("geocode/json?")
    Observable<GoogleMapGeocodeResponse> geocode(@QueryMap() Map<String, String> options);

    @GET("directions/json?")
    Observable<GoogleMapDirectionResponse> direction(@QueryMap() Map<String, String> options);

    /**
     * The Places nearby search; GoogleMapApiRequest.poiSearch supplies location, rankby and
     * keyword.
     */
    @GET("place/nearbysearch/json?")
    Observable<GoogleMapPoiSearchResponse> poiSearch(@QueryMap() Map<String, String> options);

}
