/*
 * Contract for a day picker tied to a year and month, set separately or together.
 */
package net.dorlevik.etrip.view.wheelpicker.widgets;

public interface IWheelDayPicker {
    int getSelectedDay();

    void setSelectedDay(int day);

    int getCurrentDay();

    int getYear();

    void setYear(int year);

    int getMonth();

    void setMonth(int month);
    
    void setYearAndMonth(int year, int month);
}
