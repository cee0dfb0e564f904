package net.dorlevik.etrip.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.dorlevik.etrip.R;

/**
 * The guardian dialog; builder() must run first. It shows a message, and either a choice among
 * the saved guardian phones (setShowPhonelist) or a phone to type in (setPicture).
 */
public class MonitoringDialog {
    private Context context;
    private Dialog dialog;
    private ImageView img_picture;
    private TextView txt_title;
    private TextView txt_msg;
    private RadioGroup phone_list;
    private EditText edit_phone;
    private TextView btn_pos;
    private TextView btn_neg;
    private View img_line;
    private boolean autoDismiss = true;

    public MonitoringDialog(Context context) {
        this.context = context;
    }

    public MonitoringDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_monitoring_dialog, null);
        img_picture = (ImageView) view.findViewById(R.id.img_picture);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        phone_list = (RadioGroup) view.findViewById(R.id.phone_list);
        edit_phone = (EditText) view.findViewById(R.id.edit_phone);
        btn_pos = (TextView) view.findViewById(R.id.btn_pos);
        btn_neg = (TextView) view.findViewById(R.id.btn_neg);
        img_line = view.findViewById(R.id.img_line);
        btn_pos.setVisibility(View.GONE);
        btn_neg.setVisibility(View.GONE);
        img_line.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public MonitoringDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public MonitoringDialog setMsg(String msg) {
        txt_msg.setText(msg);
        txt_msg.setVisibility(View.VISIBLE);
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
        img_picture.setImageResource(drawableRes);
        img_picture.setVisibility(View.VISIBLE);
        phone_list.removeAllViews();
        for (String phone : phones.split(",")) {
            if (!TextUtils.isEmpty(phone.trim())) {
                RadioButton button = new RadioButton(context);
                button.setId(View.generateViewId());
                button.setText(phone.trim());
                phone_list.addView(button);
            }
        }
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
        img_picture.setImageResource(drawableRes);
        img_picture.setVisibility(View.VISIBLE);
        edit_phone.setVisibility(View.VISIBLE);
        return this;
    }

    public EditText getPhoneText() {
        return edit_phone;
    }

    public MonitoringDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public MonitoringDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MonitoringDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btn_pos, text, listener);
        return this;
    }

    public MonitoringDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btn_neg, text, listener);
        return this;
    }

    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        if (btn_pos.getVisibility() == View.VISIBLE && btn_neg.getVisibility() == View.VISIBLE) {
            img_line.setVisibility(View.VISIBLE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (autoDismiss) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
