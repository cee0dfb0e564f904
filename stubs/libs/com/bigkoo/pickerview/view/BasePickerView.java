// Stands in for Android-PickerView 4's com.bigkoo.pickerview.view.BasePickerView: a bottom dialog showing the
// caller's custom layout, whose LinearLayout with the given id (optionspicker, timepicker) gets NumberPicker wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

public class BasePickerView {

    protected final PickerOptions options;
    protected final LinearLayout wheels;
    private final Dialog dialog;

    protected BasePickerView(PickerOptions options, String wheelsId) {
        this.options = options;
        Context context = options.context;
        View root = options.layoutRes != 0
                ? LayoutInflater.from(context).inflate(options.layoutRes, null) : new LinearLayout(context);
        int id = context.getResources().getIdentifier(wheelsId, "id", context.getPackageName());
        View found = id == 0 ? null : root.findViewById(id);
        if (found instanceof LinearLayout) {
            wheels = (LinearLayout) found;
        } else {
            // No such container: the wheels go at the end of the layout
            wheels = new LinearLayout(context);
            ViewGroup parent = found instanceof ViewGroup ? (ViewGroup) found : (ViewGroup) root;
            parent.addView(wheels, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        if (options.bgColorWheel != 0) {
            wheels.setBackgroundColor(options.bgColorWheel);
        }
        if (options.customListener != null) {
            options.customListener.customLayout(root);
        }
        // This stub always shows the picker in a Dialog, while Android-PickerView attaches it to
        // the activity's decor view unless a dialog is asked for.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Adds a wheel with the content text size and colour. */
    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(options.context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Below API 29 the colour and size are dropped, as NumberPicker only gained these setters
        // then; Android-PickerView's own WheelView applies them on any level.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(options.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                    options.context.getResources().getDisplayMetrics()));
        }
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
