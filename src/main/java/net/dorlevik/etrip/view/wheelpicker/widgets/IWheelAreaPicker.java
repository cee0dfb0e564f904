/*
 * Contract for a province, city and area picker: set or read each level by name, listen for
 * selection, hide the area level.
 */
package net.dorlevik.etrip.view.wheelpicker.widgets;

public interface IWheelAreaPicker {
    void setOnAreaSelectedListener(WheelAreaPicker.OnAreaSelectedListener l);

    void setSelectedProvince(String province);

    void setSelectedCity(String city);

    void setSelectedArea(String area);

    String getProvince();

    String getCity();

    String getArea();
    
    void hideArea();


}
