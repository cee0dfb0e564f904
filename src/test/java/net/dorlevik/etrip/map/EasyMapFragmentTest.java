/*
 * Drives the map fragment returned by MapUtil.getEasyMap(true) inside a bare FragmentActivity. GPS
 * fixes are simulated through the shadow location manager, and the map web service is reached on a
 * local AppServiceServer through a system property. Every listener appends to the shared answers
 * list, and await idles the main looper until the expected number of entries has arrived, so the
 * list order follows the order of the calls. Places are kept in GPS form and converted with
 * getMapLocation before being compared with what the map reports.
 */
package net.dorlevik.etrip.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.dorlevik.etrip.utils.FunUtils;
import net.dorlevik.etrip.vo.Gps;
import net.dorlevik.etrip.vo.Origin;
import net.dorlevik.etrip.vo.SerchAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import stub.server.AppServiceServer;

@RunWith(RobolectricTestRunner.class)
public class EasyMapFragmentTest {

    /** 人民广场 and 上海火车站 in GPS coordinates, as the places list of the handler holds them. */
    private static final Gps SQUARE = new Gps(31.2317, 121.4706);
    private static final Gps STATION = new Gps(31.2494, 121.4520);

    private FragmentActivity activity;
    private EasyMap map;
    /**
     * JUnit builds a new test object for each method, so each test starts with an empty list.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The endpoint is read once per run, so one server serves every test.
        if (System.getProperty("google.map.endpoint") == null) {
            // Port 0 picks a free port, and this server is kept for the rest of the run.
            int port = AppServiceServer.start(0).getPort();
            System.setProperty("google.map.endpoint", "http://127.0.0.1:" + port + "/maps/api/");
        }
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Granted before the fragment is committed, so the permission is already held while the
        // fragment's lifecycle runs.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        map = MapUtil.getEasyMap(true);
        // commitNow runs the transaction at once, so the fragment is attached before any test
        // calls map; the cast shows that this EasyMap is an EasyMapFragment.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, (EasyMapFragment) map).commitNow();
    }

    @Test
    public void firstLocationReachesListenerAndCentersTheMap() {
        map.setFirstLocationListener(new EasyMap.FirstLocationListener() {
            @Override
            public void onFirstReceiveLocation(Origin origin) {
                answers.add(origin);
            }
        });
        map.setOnMapChangeListener(new EasyMap.OnMapChangeListener() {
            @Override
            public void onMapChange(double lon, double lat) {
                answers.add(new Gps(lat, lon));
            }
        });
        // Before the first fix there is no current location.
        assertNull(map.getCurrentLocation());
        locate(SQUARE);
        // Two fixes three simulated seconds apart. The listeners must fire once each, both for the
        // first fix, giving exactly two answers, while getCurrentLocation follows the second fix
        // to the station.
        locate(STATION);
        Gps expected = map.getMapLocation(SQUARE);
        assertEquals(2, answers.size());
        // The first entry is the Origin from the first-location listener and the second the Gps
        // built by the map-change listener; both must match the square in map coordinates.
        assertEquals(expected.getLat(), ((Origin) answers.get(0)).getPointLat(), 1e-9);
        assertEquals(expected.getLon(), ((Gps) answers.get(1)).getLon(), 1e-9);
        assertEquals(map.getMapLocation(STATION).getLat(), map.getCurrentLocation().getLat(), 1e-9);
    }

    @Test
    public void mapMoveGivesItsAddress() {
        // GPS to map coordinates and back must round-trip within 1e-6 degrees, about 0.1 m of
        // latitude.
        Gps wgs = map.getWgsLocation(map.getMapLocation(SQUARE));
        assertEquals(SQUARE.getLat(), wgs.getLat(), 1e-6);
        assertEquals(SQUARE.getLon(), wgs.getLon(), 1e-6);
        // Chains the listeners: each map move asks for the address of the new centre, and the
        // answer lands in answers.
        map.setOnMapChangeListener(new EasyMap.OnMapChangeListener() {
            @Override
            public void onMapChange(double lon, double lat) {
                map.wgs84ToAddressName(lon, lat);
            }
        });
        map.setOnGetReverseGeoCodeResultListener(new EasyMap.OnGetReverseGeoCodeResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(SerchAddress serchAddress) {
                answers.add(serchAddress);
            }
        });
        Gps square = map.getMapLocation(SQUARE);
        // Centring fires onMapChange, which starts the reverse geocode; await(1) waits for the
        // local server's reply.
        map.centerTo(square.getLon(), square.getLat());
        await(1);
        SerchAddress address = (SerchAddress) answers.get(0);
        assertEquals("人民广场", address.getAddress());
        assertTrue(address.getAddressName().contains("黄浦区"));
    }

    @Test
    public void routeGivesDistanceAndTimeOrFails() {
        map.setOnGetDrivingRouteResultListener(new EasyMap.OnGetDrivingRouteResultListener() {
            @Override
            public void onGetDrivingRouteResultListener(double distance, double time, int state) {
                answers.add(new double[]{distance, time, state});
            }
        });
        // The first route runs between the two places and must succeed; the second ends at (0, 0)
        // and must fail, so await(2) needs both replies.
        map.getDriverRoute(origin(map.getMapLocation(SQUARE)), origin(map.getMapLocation(STATION)));
        await(1);
        map.getDriverRoute(origin(map.getMapLocation(SQUARE)), origin(new Gps(0, 0)));
        await(2);
        double[] route = (double[]) answers.get(0);
        double line = FunUtils.getDistance(SQUARE, STATION);
        // The two points are roughly 2.6 km apart in a straight line, so the driving distance must
        // fall between that and about 5.3 km, in whatever unit getDistance and the listener share.
        assertTrue(route[0] > line && route[0] < 2 * line);
        assertTrue(route[1] > 0);
        // A state of 0 marks success; the failed route must report distance 0 and a nonzero state.
        assertEquals(0, route[2], 0);
        double[] failed = (double[]) answers.get(1);
        assertEquals(0, failed[0], 0);
        assertFalse(failed[2] == 0);
    }

    @Test
    public void placeSearchesGiveOrigins() {
        map.setOnGetPoiResultListener(new EasyMap.OnGetPoiResultListener() {
            @Override
            public void onGetPoiResult(List<Origin> poiList) {
                answers.add(poiList);
            }
        });
        map.setOnGetGeoCodeResultListener(new EasyMap.OnGetGeoCodeResultListener() {
            @Override
            public void onGetGeoCodeResult(Origin origin) {
                answers.add(origin);
            }

            @Override
            public void onGetGeoCodeFail() {
                answers.add("fail");
            }
        });
        // A fix at the square is supplied before the city search, which is given a null city.
        locate(SQUARE);
        map.poiCitySearch(null, "机场");
        await(1);
        map.addressNameToOrigin("浦东国际机场T1");
        await(2);
        map.addressNameToOrigin("no such place");
        await(3);
        @SuppressWarnings("unchecked")
        List<Origin> airports = (List<Origin>) answers.get(0);
        // Four airports come back in the server's order, with Hongqiao T1 first and a Pudong
        // result last.
        assertEquals(4, airports.size());
        assertEquals("虹桥机场 T1", airports.get(0).getAddress());
        assertTrue(airports.get(3).getAddress().startsWith("浦东国际机场"));
        Origin airport = (Origin) answers.get(1);
        assertEquals("浦东国际机场T1", airport.getAddress());
        // The geocoded airport must sit at the given GPS point converted to map coordinates; only
        // the longitude is compared.
        assertEquals(map.getMapLocation(new Gps(31.1508, 121.8019)).getLon(), airport.getPointLon(), 1e-9);
        assertEquals("fail", answers.get(2));
    }

    private static Origin origin(Gps gps) {
        Origin origin = new Origin();
        origin.setPointLat(gps.getLat());
        origin.setPointLon(gps.getLon());
        return origin;
    }

    private void locate(Gps gps) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(gps.getLat());
        location.setLongitude(gps.getLon());
        // Updates come at most every 2 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Stamped after the clock advance, so each fix carries a newer wall time and elapsed time
        // than the one before.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        // Idling delivers the simulated fix, so the listeners have run before locate returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the web service answers reach the listeners.
     */
    private void await(int count) {
        // At most 250 rounds of 20 ms, about five seconds. The loop stops once count entries
        // exist; the equality check afterwards also fails if more than count arrived.
        for (int i = 0; i < 250 && answers.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertEquals(count, answers.size());
    }
}
