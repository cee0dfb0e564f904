package net.dorlevik.etrip.map;

import android.content.Context;

/**
 * Hands out maps: each call gives a new EasyMapFragment.
 */
public class MapUtil {

    /**
     * A map that does not follow the device, e.g. for coordinate conversions.
     */
    public static EasyMap getEasyMap() {
        return getEasyMap(false);
    }

    /**
     * @param locate whether the map follows the device's location
     */
    public static EasyMap getEasyMap(boolean locate) {
        // Each call builds a new fragment, so setting locate on one map never changes another.
        EasyMapFragment map = new EasyMapFragment();
        map.setLocate(locate);
        return map;
    }

    /**
     * A map used without being shown, for its searches.
     */
    public static EasyMap getEasyMap(Context context) {
        return getEasyMap(false);
    }
}
