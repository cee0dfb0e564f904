/*
 * Pairs each service type with the Android string resource used as its label, set per constant and
 * replaceable at run time.
 */
package net.dorlevik.etrip.enums;

import net.dorlevik.etrip.R;

public enum ServiceType {
    TAXI(R.string.main_taxi_btn),
    CHAUFFEURED_CAR(R.string.main_car_btn),
    BUS(R.string.main_bus_btn),
    TRUCK(R.string.main_truck_btn),
    INTERCITY(R.string.main_intercity_btn),
    INSTEAD(R.string.main_instead_btn),
    CHARTER_BUS(R.string.main_charter_bus_btn),
    RENTAL(R.string.main_rental_btn);
    private int stringId;

    ServiceType(int stringId) {
        this.stringId = stringId;
    }

    public int getStringId() {
        return stringId;
    }

    /**
     * Enum constants are shared singletons, so a new id here changes the label everywhere that
     * constant is used.
     */
    public void setStringId(int id) {
        this.stringId = id;
    }
    
}
