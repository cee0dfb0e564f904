package net.dorlevik.etrip.map;

import android.graphics.Point;

import java.util.List;

import net.dorlevik.etrip.vo.CarInfo;
import net.dorlevik.etrip.vo.Gps;
import net.dorlevik.etrip.vo.Origin;
import net.dorlevik.etrip.vo.SerchAddress;
import net.dorlevik.etrip.vo.TrackInfo;

/**
 * The map the screens use. Positions given to and reported by it are in the map's coordinates
 * (BD-09); cars and tracks come from the server in GPS (WGS-84) coordinates.
 */
public interface EasyMap {

    /**
     * Whether the map follows the device's location.
     */
    void setLocate(boolean locate);

    /**
     * The device's position in map coordinates, null before the first fix.
     */
    Gps getCurrentLocation();

    /**
     * Does nothing before the first fix; otherwise moves as centerTo does and reports the change.
     */
    void centerToLocation();

    /**
     * Moves the camera, as a drag does, and reports the map change.
     */
    void centerTo(double lon, double lat);

    /**
     * The state that setTrafficEnabled last left.
     */
    boolean getTrafficEnabled();

    /**
     * @return the traffic state now shown
     */
    boolean setTrafficEnabled(boolean enabled);

    /**
     * Finds the address of a map position; the answer goes to OnGetReverseGeoCodeResultListener.
     */
    void wgs84ToAddressName(double lon, double lat);

    /**
     * Finds the place of an address; the answer goes to OnGetGeoCodeResultListener.
     */
    void addressNameToOrigin(String address);

    /**
     * Finds the places matching a keyword near the device; the answer goes to
     * OnGetPoiResultListener.
     */
    void poiCitySearch(String city, String keyword);

    /**
     * The trip route from start to end; the answer goes to OnGetDrivingRouteResultListener.
     */
    void getDriverRoute(Origin start, Origin end);

    /**
     * The route between two map positions; showRoute keeps it as the trip route.
     */
    void getDriverRoute(Gps dest, Gps from, boolean showRoute);

    /**
     * The screen point the camera target sits on (the tip of the screen's pin).
     */
    void setTargetScreen(Point point);

    /**
     * Shows the cars around of the given type.
     */
    void loadNearEmpty(List<CarInfo> cars, int carType);

    /**
     * Clears only the cars around; the driver's car and the user marker stay.
     */
    void cleanCarMarker();

    /**
     * Shows the driver's car and the user.
     */
    void addCarUserOverlay(CarInfo carInfo);

    /**
     * Shows the user alone (the user is in the car).
     */
    void addUserOverlay();

    /**
     * Shows one car.
     */
    void addMarker(CarInfo carInfo);

    /**
     * 1 shows the police mark; any other value hides it.
     */
    void showPolice(int isAlarm);

    /**
     * Both track kinds take GPS positions; points lacking lat or lon are dropped, and the camera
     * moves to the last point.
     */
    void showMonitoringTrack(List<TrackInfo> track);

    void showHistoryTrack(List<TrackInfo> track);

    /**
     * Back to the default zoom.
     */
    void setMapZoom();

    /**
     * A GPS (WGS-84) position in map coordinates.
     */
    Gps getMapLocation(Gps gps);

    /**
     * A map position in GPS (WGS-84) coordinates.
     */
    Gps getWgsLocation(Gps gps);

    /**
     * Shows the route that getDriverRoute kept; nothing while none is kept.
     */
    void showTripRoute();

    /**
     * @param clear also forgets the route
     */
    void hideTripRoute(boolean clear);

    /**
     * Stops the location updates and the pending searches.
     */
    void destroyInstance();

    /**
     * Called once, on the first fix, with its position in map coordinates.
     */
    void setFirstLocationListener(FirstLocationListener listener);

    void setOnMapChangeListener(OnMapChangeListener listener);

    void setOnMapLoadedListener(OnMapLoadedListener listener);

    void setOnGetReverseGeoCodeResultListener(OnGetReverseGeoCodeResultListener listener);

    void setOnGetGeoCodeResultListener(OnGetGeoCodeResultListener listener);

    void setOnGetPoiResultListener(OnGetPoiResultListener listener);

    void setOnGetDrivingRouteResultListener(OnGetDrivingRouteResultListener listener);

    interface FirstLocationListener {
        void onFirstReceiveLocation(Origin origin);
    }

    interface OnMapChangeListener {
        /**
         * The camera target after a move, in map coordinates.
         */
        void onMapChange(double lon, double lat);
    }

    interface OnMapLoadedListener {
        void onMapLoaded();
    }

    interface OnGetReverseGeoCodeResultListener {
        void onGetReverseGeoCodeResult(SerchAddress serchAddress);
    }

    interface OnGetGeoCodeResultListener {
        /**
         * onGetGeoCodeFail follows when nothing matches or the call fails.
         */
        void onGetGeoCodeResult(Origin origin);

        void onGetGeoCodeFail();
    }

    interface OnGetPoiResultListener {
        /**
         * An empty list, never null, when nothing is found or the search fails.
         */
        void onGetPoiResult(List<Origin> poiList);
    }

    /**
     * Distance is in metres and time in seconds.
     */
    interface OnGetDrivingRouteResultListener {
        /**
         * @param state 0 when the route was found; otherwise distance and time are 0
         */
        void onGetDrivingRouteResultListener(double distance, double time, int state);
    }
}
