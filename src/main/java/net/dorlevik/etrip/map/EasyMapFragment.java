/*
 * The map SDK's view (a renderer) is not rebuilt here: this fragment's view is a plain stand-in
 * surface that shows, as text, the camera target and the markers and route the map keeps. The
 * map's state, the device's location and the searches are real.
 */
package net.dorlevik.etrip.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import net.dorlevik.etrip.http.GoogleMapApiRequest;
import net.dorlevik.etrip.http.bean.response.GoogleMapDirectionResponse;
import net.dorlevik.etrip.http.bean.response.GoogleMapGeocodeResponse;
import net.dorlevik.etrip.http.bean.response.GoogleMapPoiSearchResponse;
import net.dorlevik.etrip.utils.CommonUtils;
import net.dorlevik.etrip.utils.LocaleUtil;
import net.dorlevik.etrip.vo.CarInfo;
import net.dorlevik.etrip.vo.Gps;
import net.dorlevik.etrip.vo.Origin;
import net.dorlevik.etrip.vo.SerchAddress;
import net.dorlevik.etrip.vo.TrackInfo;

/**
 * The map: the camera, the markers, the trip route and the traffic state in map coordinates
 * (BD-09); the device's location from the LocationManager; addresses, routes and places from the
 * Google map web services, which work in GPS (WGS-84) coordinates.
 */
public class EasyMapFragment extends Fragment implements EasyMap {

    /**
     * The zoom the camera starts at and the zoom setMapZoom returns to; nothing else assigns zoom,
     * so render always shows 17.
     */
    private static final float DEFAULT_ZOOM = 17;

    /**
     * Set by setLocate and restored by onCreate; startLocation does nothing while it is false, so
     * the map receives no location updates until a screen turns it on.
     */
    private boolean locate;
    /**
     * Non-null only while updates are registered; startLocation uses this to avoid registering
     * twice, and stopLocation clears it so the next resume registers again.
     */
    private LocationManager locationManager;
    /**
     * The last location, already converted to map coordinates; it is null until the first update,
     * which is how the listener tells the first update from later ones, and it is kept after
     * stopLocation.
     */
    private Gps currentLocation;
    /**
     * Camera target in map coordinates; it is 0,0 until centerTo first moves it, and poiCitySearch
     * searches around it before any location is known.
     */
    private Gps target = new Gps(0, 0);
    private float zoom = DEFAULT_ZOOM;
    private Point targetScreen;
    private boolean traffic;
    /**
     * Map positions of the nearby cars; loadNearEmpty, cleanCarMarker and both overlay methods
     * clear it.
     */
    private final List<Gps> cars = new ArrayList<>();
    /**
     * The single car marker set by addMarker and addCarUserOverlay; addUserOverlay clears it.
     */
    private Gps carMarker;
    private boolean userMarker;
    private boolean police;
    /**
     * Track points in map coordinates, replaced whole by each showTrack call.
     */
    private final List<Gps> track = new ArrayList<>();
    /**
     * Ends of the last route found with showRoute set; render counts the route as shown only when
     * routeShown is true and routeEnd is non-null.
     */
    private Gps routeStart;
    private Gps routeEnd;
    private boolean routeShown;
    private TextView surface;
    /**
     * Holds every pending web service call so destroyInstance can dispose of them; a disposed call
     * delivers no answer to the listeners.
     */
    private final CompositeDisposable requests = new CompositeDisposable();

    private FirstLocationListener firstLocationListener;
    private OnMapChangeListener onMapChangeListener;
    private OnMapLoadedListener onMapLoadedListener;
    private OnGetReverseGeoCodeResultListener onGetReverseGeoCodeResultListener;
    private OnGetGeoCodeResultListener onGetGeoCodeResultListener;
    private OnGetPoiResultListener onGetPoiResultListener;
    private OnGetDrivingRouteResultListener onGetDrivingRouteResultListener;

    /**
     * Receives updates on the main looper (see startLocation); each GPS position is converted to
     * map coordinates before it is stored.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Must be read before currentLocation is overwritten, or the first update would look
            // like a later one.
            boolean first = currentLocation == null;
            currentLocation = getMapLocation(new Gps(location.getLatitude(), location.getLongitude()));
            // Only on the first update does the listener get the position as an Origin and the
            // camera jump there, which also fires onMapChange; later updates only redraw and never
            // move the camera.
            if (first) {
                Origin origin = new Origin();
                origin.setPointLat(currentLocation.getLat());
                origin.setPointLon(currentLocation.getLon());
                if (firstLocationListener != null) {
                    firstLocationListener.onFirstReceiveLocation(origin);
                }
                centerToLocation();
            } else {
                render();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map that a screen gets back after recreation follows the location as before.
        if (savedInstanceState != null) {
            locate = savedInstanceState.getBoolean("locate");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the locate flag across recreation; onCreate reads the same key back.
        outState.putBoolean("locate", locate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code each time, so render runs here to show state kept from before
        // the view was destroyed.
        surface = new TextView(inflater.getContext());
        surface.setGravity(Gravity.CENTER);
        surface.setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE4));
        surface.setTextColor(Color.DKGRAY);
        render();
        return surface;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired for each created view, so after the view is recreated the listener hears
        // onMapLoaded again.
        if (onMapLoadedListener != null) {
            onMapLoadedListener.onMapLoaded();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location runs only between resume and pause, so a screen that is not in front gets no
        // updates.
        startLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLocation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // render checks this for null, so state changed while there is no view is kept but not
        // drawn.
        surface = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyInstance also disposes of pending web calls; its stopLocation is harmless after
        // onPause because that method checks for null.
        destroyInstance();
    }

    private void startLocation() {
        // Three guards: location is not wanted, updates are already registered, or the fragment is
        // not attached so getContext is null.
        if (!locate || locationManager != null || getContext() == null) {
            return;
        }
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are asked for updates every 2000 ms with no minimum distance, and updates
        // from either go to the same listener.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // The main looper delivers updates on the UI thread, so the listener can touch the
                // view directly.
                locationManager.requestLocationUpdates(provider, 2000, 0, locationListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission yet, or no such provider on this device: the next resume tries again.
            }
        }
    }

    private void stopLocation() {
        if (locationManager != null) {
            // One call removes the registration for both providers, as they share one listener.
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    /**
     * Shows the map's state on the stand-in surface.
     */
    private void render() {
        if (surface == null) {
            return;
        }
        // Locale.US keeps a dot as the decimal mark; with nothing set this shows "0.000000,
        // 0.000000  zoom 17", then "cars 0", then "route hidden, track 0, traffic off".
        surface.setText(String.format(Locale.US,
                "%.6f, %.6f  zoom %.0f\ncars %d%s%s%s\nroute %s, track %d, traffic %s",
                target.getLat(), target.getLon(), zoom, cars.size(),
                carMarker != null ? ", car" : "", userMarker ? ", user" : "", police ? ", police" : "",
                routeShown && routeEnd != null ? "shown" : "hidden", track.size(), traffic ? "on" : "off"));
    }

    @Override
    public void setLocate(boolean locate) {
        // Turning it off does not remove updates already registered; they run until the next
        // pause.
        this.locate = locate;
        // Before the fragment is resumed, onResume starts location instead.
        if (locate && isResumed()) {
            startLocation();
        }
    }

    @Override
    public Gps getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public void centerToLocation() {
        // Does nothing before the first location update.
        if (currentLocation != null) {
            centerTo(currentLocation.getLon(), currentLocation.getLat());
        }
    }

    @Override
    public void centerTo(double lon, double lat) {
        // Gps takes lat first and lon second, the reverse of this method's parameters.
        target = new Gps(lat, lon);
        render();
        // Every move fires the listener, including those from the first update, addMarker and
        // showTrack, not only user drags.
        if (onMapChangeListener != null) {
            onMapChangeListener.onMapChange(lon, lat);
        }
    }

    @Override
    public boolean getTrafficEnabled() {
        return traffic;
    }

    @Override
    public boolean setTrafficEnabled(boolean enabled) {
        traffic = enabled;
        render();
        // Returns the stored value, which here always equals enabled.
        return traffic;
    }

    @Override
    public void wgs84ToAddressName(double lon, double lat) {
        // The lon and lat given are treated as map coordinates; wgsParam converts them to GPS
        // before the request.
        request(GoogleMapApiRequest.getInstance().reverseGeoCode(language(), "false", wgsParam(new Gps(lat, lon))),
                new Answer<GoogleMapGeocodeResponse>() {
                    @Override
                    public void onNext(GoogleMapGeocodeResponse response) {
                        // A failed call arrives as null (see Answer) and found rejects it, so on
                        // error or an empty result the listener is simply not called.
                        if (found(response) && onGetReverseGeoCodeResultListener != null) {
                            String formatted = response.results.get(0).formatted_address;
                            SerchAddress address = new SerchAddress();
                            // address keeps only the text before the first comma; for example, "A,
                            // B, C" gives "A", while addressName keeps the whole string.
                            address.setAddress(formatted.split(",")[0].trim());
                            address.setAddressName(formatted);
                            onGetReverseGeoCodeResultListener.onGetReverseGeoCodeResult(address);
                        }
                    }
                });
    }

    @Override
    public void addressNameToOrigin(final String address) {
        request(GoogleMapApiRequest.getInstance().geocode(language(), "false", address),
                new Answer<GoogleMapGeocodeResponse>() {
                    @Override
                    public void onNext(GoogleMapGeocodeResponse response) {
                        // With no listener set, the answer is dropped, failures included.
                        if (onGetGeoCodeResultListener == null) {
                            return;
                        }
                        // Unlike reverse geocoding, failures here reach the listener through
                        // onGetGeoCodeFail, including a failed call that arrives as null.
                        if (found(response)) {
                            Origin origin = toOrigin(response.results.get(0));
                            // The Origin keeps the address as typed and the service's formatted
                            // form as addressName.
                            origin.setAddress(address);
                            origin.setAddressName(response.results.get(0).formatted_address);
                            onGetGeoCodeResultListener.onGetGeoCodeResult(origin);
                        } else {
                            onGetGeoCodeResultListener.onGetGeoCodeFail();
                        }
                    }
                });
    }

    /**
     * Searches near the device (or the camera target before the first fix); the city is not
     * needed by a nearby search.
     */
    @Override
    public void poiCitySearch(String city, String keyword) {
        Gps near = currentLocation != null ? currentLocation : target;
        request(GoogleMapApiRequest.getInstance().poiSearch(language(), wgsParam(near), keyword),
                new Answer<GoogleMapPoiSearchResponse>() {
                    @Override
                    public void onNext(GoogleMapPoiSearchResponse response) {
                        // When a listener is set it gets a list, which is empty on a failed call
                        // or a status other than OK.
                        List<Origin> poiList = new ArrayList<>();
                        if (response != null && "OK".equals(response.status)) {
                            for (GoogleMapGeocodeResponse.Result result : response.results) {
                                Origin origin = toOrigin(result);
                                // Nearby search results carry name and vicinity rather than
                                // formatted_address, hence these two fields.
                                origin.setAddress(result.name);
                                origin.setAddressName(result.vicinity);
                                poiList.add(origin);
                            }
                        }
                        if (onGetPoiResultListener != null) {
                            onGetPoiResultListener.onGetPoiResult(poiList);
                        }
                    }
                });
    }

    @Override
    public void getDriverRoute(Origin start, Origin end) {
        // The three-argument form takes the destination first, and passing true keeps the route
        // for display.
        getDriverRoute(new Gps(end.getPointLat(), end.getPointLon()),
                new Gps(start.getPointLat(), start.getPointLon()), true);
    }

    @Override
    public void getDriverRoute(final Gps dest, final Gps from, final boolean showRoute) {
        request(GoogleMapApiRequest.getInstance().direction(language(), wgsParam(from), wgsParam(dest)),
                new Answer<GoogleMapDirectionResponse>() {
                    @Override
                    public void onNext(GoogleMapDirectionResponse response) {
                        // Only the first route is used.
                        boolean ok = response != null && "OK".equals(response.status)
                                && response.routes != null && !response.routes.isEmpty();
                        double distance = 0;
                        double time = 0;
                        if (ok) {
                            // Legs are summed; for example, legs of 1200 m / 180 s and 800 m / 120
                            // s give distance 2000 and time 300, in the metres and seconds the
                            // service reports.
                            for (GoogleMapDirectionResponse.Leg leg : response.routes.get(0).legs) {
                                distance += leg.distance.value;
                                time += leg.duration.value;
                            }
                            // Route ends are stored only on success with showRoute set, and the
                            // route still shows as hidden until showTripRoute sets routeShown.
                            if (showRoute) {
                                routeStart = from;
                                routeEnd = dest;
                                render();
                            }
                        }
                        if (onGetDrivingRouteResultListener != null) {
                            // State is 0 on success and 1 on any failure, with distance and time
                            // left at 0.
                            onGetDrivingRouteResultListener.onGetDrivingRouteResultListener(distance, time, ok ? 0 : 1);
                        }
                    }
                });
    }

    @Override
    public void setTargetScreen(Point point) {
        targetScreen = point;
    }

    @Override
    public void loadNearEmpty(List<CarInfo> carList, int carType) {
        // Replaces the car set, so the old cars go even when the new list is null.
        cars.clear();
        if (carList != null) {
            for (CarInfo car : carList) {
                // Cars of other types are dropped, and each kept car's GPS position is converted
                // to map coordinates.
                if (car.getCarType() == carType) {
                    cars.add(getMapLocation(new Gps(car.getLat(), car.getLon())));
                }
            }
        }
        render();
    }

    @Override
    public void cleanCarMarker() {
        cars.clear();
        render();
    }

    @Override
    public void addCarUserOverlay(CarInfo carInfo) {
        // The nearby cars give way to the one car plus the user marker.
        cars.clear();
        carMarker = getMapLocation(new Gps(carInfo.getLat(), carInfo.getLon()));
        userMarker = true;
        render();
    }

    @Override
    public void addUserOverlay() {
        cars.clear();
        carMarker = null;
        userMarker = true;
        render();
    }

    @Override
    public void addMarker(CarInfo carInfo) {
        // Unlike addCarUserOverlay, this leaves the nearby cars and the user flag as they are and
        // moves the camera onto the car, firing onMapChange.
        carMarker = getMapLocation(new Gps(carInfo.getLat(), carInfo.getLon()));
        centerTo(carMarker.getLon(), carMarker.getLat());
    }

    @Override
    public void showPolice(int isAlarm) {
        // Only the value 1 shows the police mark; any other value hides it.
        police = isAlarm == 1;
        render();
    }

    @Override
    public void showMonitoringTrack(List<TrackInfo> trackInfo) {
        showTrack(trackInfo);
    }

    @Override
    public void showHistoryTrack(List<TrackInfo> trackInfo) {
        showTrack(trackInfo);
    }

    /**
     * Keeps the track's points in map coordinates and moves the camera to its last one.
     */
    private void showTrack(List<TrackInfo> trackInfo) {
        track.clear();
        if (trackInfo != null) {
            for (TrackInfo info : trackInfo) {
                // Points missing either coordinate are skipped.
                if (info.lat != null && info.lon != null) {
                    track.add(getMapLocation(new Gps(info.lat, info.lon)));
                }
            }
        }
        // An empty track only redraws; otherwise centerTo both redraws and reports the move.
        if (track.isEmpty()) {
            render();
        } else {
            Gps last = track.get(track.size() - 1);
            centerTo(last.getLon(), last.getLat());
        }
    }

    @Override
    public void setMapZoom() {
        zoom = DEFAULT_ZOOM;
        render();
    }

    @Override
    public Gps getMapLocation(Gps gps) {
        // The conversion is done by CommonUtils.getBaiduLatLng, and its LatLng is repackaged as a
        // Gps.
        LatLng latLng = CommonUtils.getBaiduLatLng(gps.getLat(), gps.getLon());
        return new Gps(latLng.latitude, latLng.longitude);
    }

    /**
     * Inverts getMapLocation: its offset changes slowly, so a few steps reach the GPS position.
     */
    @Override
    public Gps getWgsLocation(Gps gps) {
        double lat = gps.getLat();
        double lon = gps.getLon();
        // Each pass maps the guess forward and moves it by the remaining error. If the offset were
        // a constant +0.006 in lat, the first pass gives the exact GPS value and later passes add
        // 0. The count of four is fixed, with no convergence test.
        for (int i = 0; i < 4; i++) {
            Gps map = getMapLocation(new Gps(lat, lon));
            lat += gps.getLat() - map.getLat();
            lon += gps.getLon() - map.getLon();
        }
        return new Gps(lat, lon);
    }

    @Override
    public void showTripRoute() {
        // Draws a route only if one is stored; render still says hidden while routeEnd is null.
        routeShown = true;
        render();
    }

    @Override
    public void hideTripRoute(boolean clear) {
        routeShown = false;
        // Without clear, showTripRoute can show the same route again with no new request.
        if (clear) {
            routeStart = null;
            routeEnd = null;
        }
        render();
    }

    @Override
    public void destroyInstance() {
        stopLocation();
        // clear, unlike dispose, leaves the container usable, so requests made afterwards still
        // run; listeners and markers are left in place.
        requests.clear();
    }

    @Override
    public void setFirstLocationListener(FirstLocationListener listener) {
        firstLocationListener = listener;
    }

    @Override
    public void setOnMapChangeListener(OnMapChangeListener listener) {
        onMapChangeListener = listener;
    }

    @Override
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
    }

    @Override
    public void setOnGetReverseGeoCodeResultListener(OnGetReverseGeoCodeResultListener listener) {
        onGetReverseGeoCodeResultListener = listener;
    }

    @Override
    public void setOnGetGeoCodeResultListener(OnGetGeoCodeResultListener listener) {
        onGetGeoCodeResultListener = listener;
    }

    @Override
    public void setOnGetPoiResultListener(OnGetPoiResultListener listener) {
        onGetPoiResultListener = listener;
    }

    @Override
    public void setOnGetDrivingRouteResultListener(OnGetDrivingRouteResultListener listener) {
        onGetDrivingRouteResultListener = listener;
    }

    private <T> void request(Observable<T> call, Answer<T> answer) {
        // subscribeWith returns the observer itself, which is added so destroyInstance can dispose
        // of it.
        requests.add(call.subscribeWith(answer));
    }

    /**
     * The answer of a web service call; a failed call answers null.
     */
    private abstract static class Answer<T> extends DisposableObserver<T> {
        @Override
        public void onError(Throwable e) {
            // Errors become onNext(null), so every answer handler must accept null, and none of
            // them can tell an error from an empty reply.
            onNext(null);
        }

        @Override
        public void onComplete() {
        }
    }

    private static boolean found(GoogleMapGeocodeResponse response) {
        // True only for a non-null answer with status OK and at least one result.
        return response != null && "OK".equals(response.status) && response.results != null
                && !response.results.isEmpty();
    }

    /**
     * A place of a web service answer at its map position.
     */
    private Origin toOrigin(GoogleMapGeocodeResponse.Result result) {
        // The service's GPS position is converted to map coordinates, so the Origins that
        // geocoding and place search hand to listeners are in map coordinates.
        Gps gps = getMapLocation(new Gps(result.geometry.location.lat, result.geometry.location.lng));
        Origin origin = new Origin();
        origin.setPointLat(gps.getLat());
        origin.setPointLon(gps.getLon());
        origin.setEnable(true);
        return origin;
    }

    /**
     * A map position as the web services take it: "lat,lng" in GPS coordinates.
     */
    private String wgsParam(Gps gps) {
        Gps wgs = getWgsLocation(gps);
        // Six decimals with a dot; for example, lat 1.5 and lng 2.25 give "1.500000,2.250000".
        return String.format(Locale.US, "%.6f,%.6f", wgs.getLat(), wgs.getLon());
    }

    private static String language() {
        // Each request asks for answers in the app's current language.
        return LocaleUtil.getCurrentLanguageId();
    }
}
