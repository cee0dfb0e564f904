package net.dorlevik.etrip.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.dorlevik.etrip.R;

/**
 * The guardian dialog; builder() must run first. It shows a message, and either a choice among
 * the saved guardian phones (setShowPhonelist) or a phone to type in (setPicture).
 */
public class MonitoringDialog extends AlertDialog {
    private ImageView img_picture;
    private RadioGroup phone_list;
    private EditText edit_phone;

    public MonitoringDialog(Context context) {
        super(context);
    }

    @Override
    public MonitoringDialog builder() {
        View view = build(R.layout.view_monitoring_dialog);
        img_picture = (ImageView) view.findViewById(R.id.img_picture);
        phone_list = (RadioGroup) view.findViewById(R.id.phone_list);
        edit_phone = (EditText) view.findViewById(R.id.edit_phone);
        return this;
    }

    /**
     * Whether a button also closes the dialog (true by default).
     */
    public MonitoringDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /**
     * One choice per phone of the comma-separated list; the first is chosen.
     */
    public MonitoringDialog setShowPhonelist(int drawableRes, String phones) {
        // phones must not be null, since split is called on it.
        img_picture.setImageResource(drawableRes);
        img_picture.setVisibility(View.VISIBLE);
        // A second call replaces the earlier choices instead of adding to them.
        phone_list.removeAllViews();
        for (String phone : phones.split(",")) {
            // Blank entries, as in "a,,b", add no button; the others are shown trimmed.
            if (!TextUtils.isEmpty(phone.trim())) {
                RadioButton button = new RadioButton(context);
                // RadioGroup.check() works by id, so each button needs its own; generateViewId()
                // gives a fresh one.
                button.setId(View.generateViewId());
                button.setText(phone.trim());
                phone_list.addView(button);
            }
        }
        // With no non-blank phone nothing is checked, and getRaidButtonString() returns "".
        if (phone_list.getChildCount() > 0) {
            phone_list.check(phone_list.getChildAt(0).getId());
        }
        phone_list.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The chosen phone, or "" when none is chosen.
     */
    public String getRaidButtonString() {
        RadioButton button = (RadioButton) phone_list.findViewById(phone_list.getCheckedRadioButtonId());
        return button == null ? "" : button.getText().toString();
    }

    /**
     * Shows the picture and the phone input.
     */
    public MonitoringDialog setPicture(int drawableRes) {
        // This does not touch the phone list.
        img_picture.setImageResource(drawableRes);
        img_picture.setVisibility(View.VISIBLE);
        edit_phone.setVisibility(View.VISIBLE);
        return this;
    }

    public EditText getPhoneText() {
        return edit_phone;
    }
}
