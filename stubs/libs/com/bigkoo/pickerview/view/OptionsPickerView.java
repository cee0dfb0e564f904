// Stands in for Android-PickerView 4's com.bigkoo.pickerview.view.OptionsPickerView: one to three linked wheels.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private NumberPicker wheel1, wheel2, wheel3;

    public OptionsPickerView(PickerOptions options) {
        super(options, "optionspicker");
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    /** Level 2 lists are per level 1 item, level 3 lists per level 1 and 2 items. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        wheels.removeAllViews();
        wheel1 = addWheel();
        wheel2 = items2 == null ? null : addWheel();
        wheel3 = items3 == null || wheel2 == null ? null : addWheel();
        fill(wheel1, items1, options.option1);
        fillLinked(options.option2, options.option3);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLinked(wheel2 == null ? 0 : wheel2.getValue(), wheel3 == null ? 0 : wheel3.getValue());
            }
        });
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillLinked(newVal, wheel3 == null ? 0 : wheel3.getValue());
                }
            });
        }
    }

    /** Hands the shown positions to the OnOptionsSelectListener. */
    public void returnData() {
        if (options.optionsSelectListener != null && wheel1 != null) {
            // The last argument, the clicked view in Android-PickerView, is always null in this
            // stub.
            options.optionsSelectListener.onOptionsSelect(wheel1.getValue(),
                    wheel2 == null ? 0 : wheel2.getValue(), wheel3 == null ? 0 : wheel3.getValue(), null);
        }
    }

    private void fillLinked(int select2, int select3) {
        if (wheel2 != null) {
            fill(wheel2, item(items2, wheel1.getValue()), select2);
        }
        if (wheel3 != null) {
            fill(wheel3, item(item(items3, wheel1.getValue()), wheel2.getValue()), select3);
        }
    }

    private static <E> E item(List<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    /** Shows the items (an empty list as one blank row) and selects the index, kept in range. */
    private static void fill(NumberPicker wheel, List<?> items, int select) {
        int size = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(size, 1)];
        texts[0] = "";
        for (int i = 0; i < size; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.max(0, Math.min(select, texts.length - 1)));
        wheel.setWrapSelectorWheel(false);
    }
}
