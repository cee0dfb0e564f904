/*
 * Client for the Google Maps web services. getInstance lazily creates a singleton whose
 * constructor builds one shared Retrofit client with silent logging, Gson parsing and RxJava2
 * adaptation. It then creates a GoogleMapApiService from that client. Each public method builds a
 * fresh query map from its arguments and adds the key held by CustomAppllication. It calls the
 * matching service method and composes RxUtils.switchThread onto the resulting Observable.
 */
package net.dorlevik.etrip.http;

import android.util.Log;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.http.bean.response.GoogleMapDirectionResponse;
import net.dorlevik.etrip.http.bean.response.GoogleMapGeocodeResponse;
import net.dorlevik.etrip.http.bean.response.GoogleMapPoiSearchResponse;
import net.dorlevik.etrip.utils.RxUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class GoogleMapApiRequest {
    /**
     * Read once when the class loads. Setting the "google.map.endpoint" system property before
     * first use redirects every call. Retrofit requires the base URL to end in "/" for the
     * relative paths to resolve.
     */
    private static String ENDPOINT = System.getProperty("google.map.endpoint", "https://maps.googleapis.com/maps/api/");
    /**
     * Static, so the Retrofit client and service are shared by every instance and built only once.
     */
    private static Retrofit retrofit;
    private static GoogleMapApiService apiService;
    private static GoogleMapApiRequest instance;

    public static GoogleMapApiRequest getInstance() {
        if (instance == null) {
            instance = new GoogleMapApiRequest();
        }
        return instance;
    }

    private GoogleMapApiRequest() {
        // The null checks keep a repeated construction from rebuilding the client.
        if (retrofit == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Level NONE makes the interceptor pass traffic through without logging. A higher
            // level would log every request URL, including the key query parameter.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(loggingInterceptor)
                    .build();
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient).baseUrl(ENDPOINT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        }
        if (apiService == null) {
            apiService = retrofit.create(GoogleMapApiService.class);
        }
    }

    /**
     * latlng is the "lat,lng" pair the geocode endpoint expects, for example "22.54,114.05"; the
     * response carries address matches for that point.
     */
    public Observable<GoogleMapGeocodeResponse> reverseGeoCode(String language, String sensor, String latlng) {
        Map<String, String> params = new HashMap<>();
        params.put("language", language);
        params.put("sensor", sensor);
        params.put("latlng", latlng);
        params.put("key", CustomAppllication.getInstance().GOOGLE_MAP_API_KEY);
        return apiService.reverseGeoCode(params)
                .compose(RxUtils.switchThread());
    }

    /**
     * Same endpoint as reverseGeoCode, but sends address instead of latlng, which turns the lookup
     * into forward geocoding.
     */
    public Observable<GoogleMapGeocodeResponse> geocode(String language, String sensor, String address) {
        Map<String, String> params = new HashMap<>();
        params.put("language", language);
        params.put("sensor", sensor);
        params.put("address", address);
        params.put("key", CustomAppllication.getInstance().GOOGLE_MAP_API_KEY);
        return apiService.geocode(params)
                .compose(RxUtils.switchThread());
    }

    /**
     * origin and destination are passed through unchanged, so they may be addresses or "lat,lng"
     * strings.
     */
    public Observable<GoogleMapDirectionResponse> direction(String language, String origin, String destination) {
        Map<String, String> params = new HashMap<>();
        params.put("language", language);
        params.put("origin", origin);
        params.put("destination", destination);
        params.put("key", CustomAppllication.getInstance().GOOGLE_MAP_API_KEY);
        return apiService.direction(params)
                .compose(RxUtils.switchThread());
    }

    public Observable<GoogleMapPoiSearchResponse> poiSearch(String language, String location, String keyword) {
        // Logs the language at error level on every search.
        Log.e("map",language);
        Map<String, String> params = new HashMap<>();
        params.put("language", language);
        params.put("location", location);
        // Results are ordered nearest-first around location; no radius parameter is sent alongside
        // this ranking.
        params.put("rankby", "distance");
        params.put("keyword", keyword);
        params.put("key", CustomAppllication.getInstance().GOOGLE_MAP_API_KEY);
        return apiService.poiSearch(params)
                .compose(RxUtils.switchThread());
    }


}
