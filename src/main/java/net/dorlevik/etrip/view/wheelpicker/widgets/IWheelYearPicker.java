/*
 * Contract for a year picker bounded by start and end years, set together or one at a time.
 */
package net.dorlevik.etrip.view.wheelpicker.widgets;

public interface IWheelYearPicker {

    int getSelectedYear();

    void setSelectedYear(int year);

    int getCurrentYear();

    void setYearFrame(int min, int max);

    int getYearStart();

    int getYearEnd();

    void setYearEnd(int yearEnd);

    void setYearStart(int yearStart);
}
