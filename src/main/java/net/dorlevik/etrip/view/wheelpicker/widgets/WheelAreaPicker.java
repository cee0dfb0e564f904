package net.dorlevik.etrip.view.wheelpicker.widgets;

/**
 * Holds only the listener type that IWheelAreaPicker names; nothing implements the area picker.
 */
public class WheelAreaPicker {
    /**
     * Has no methods, so implementing it obliges a class to nothing.
     */
    public interface OnAreaSelectedListener {
    }
}
