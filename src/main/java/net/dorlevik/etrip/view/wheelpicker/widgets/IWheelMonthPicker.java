/*
 * Contract to get or set the selected month and read the current one.
 */
package net.dorlevik.etrip.view.wheelpicker.widgets;

public interface IWheelMonthPicker {
    int getSelectedMonth();

    void setSelectedMonth(int month);

    int getCurrentMonth();
}
