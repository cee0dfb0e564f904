/*
 * Contract for three linked levels set or read as strings, with a selection listener and a way to
 * hide the third.
 */
package net.dorlevik.etrip.view.wheelpicker.widgets;

public interface IWheelRelationPicker {
    
	void setOnPickerSelectedListener(WheelRelationPicker.OnPickerSelectedListener l);

    void setSelectedFirst(String first);

    void setSelectedSecond(String second);

    void setSelectedThird(String third);

    String getFirst();

    String getSecond();

    String getThird();
    
    void hideThird();

}
