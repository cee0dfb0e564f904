/*
 * Lists app states and maps a numeric index back to the constant at that position, giving null for
 * any index out of range.
 */
package net.dorlevik.etrip.enums;

public enum AppStatus {
    DEFAULT, NORMAL_READY, COMMON_SEARCHING_FOR_CAR, CAR_BIDDED, GET_ON, CANCELD, PAYING, FINISH;

    public static final AppStatus valueOf(int index) {
        if (index < 0)
            return null;
        AppStatus[] values = values();
        if (index >= values.length)
            return null;
        return values[index];
    }
}
