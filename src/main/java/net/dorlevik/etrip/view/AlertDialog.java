/*
 * Wraps a Dialog whose title, message, two buttons and divider are found by id in a layout.
 * build() must run first, through builder() or from a subclass with its own layout, since every
 * setter works on the views and dialog it creates. The buttons and divider start hidden; each
 * button appears when its setter runs, and the divider once both are shown.
 */
package net.dorlevik.etrip.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.dorlevik.etrip.R;

/**
 * A message dialog with an optional title and one or two buttons; builder() must run first. A
 * button runs its listener, then closes the dialog (unless autoDismiss is off).
 */
public class AlertDialog {
    protected final Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private TextView btn_pos;
    private TextView btn_neg;
    private View img_line;
    /**
     * Package-visible and true by default; when false a button runs its listener but leaves the
     * dialog open, so dismiss() has to close it.
     */
    boolean autoDismiss = true;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        build(R.layout.view_alert_dialog);
        return this;
    }

    /**
     * Puts the layout, which holds the title, message and button views, in the dialog, its
     * buttons hidden; its view.
     */
    protected View build(int layout) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_pos = (TextView) view.findViewById(R.id.btn_pos);
        btn_neg = (TextView) view.findViewById(R.id.btn_neg);
        img_line = view.findViewById(R.id.img_line);
        // Hidden here so the dialog shows only the buttons a setter has filled in.
        btn_pos.setVisibility(View.GONE);
        btn_neg.setVisibility(View.GONE);
        img_line.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return view;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Aligns the message to the left, for messages of several lines.
     */
    public AlertDialog setMsgLeft() {
        txt_msg.setGravity(Gravity.START);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btn_pos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btn_neg, text, listener);
        return this;
    }

    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // The listener runs first, so it sees the dialog still open and can read its
                // views.
                if (autoDismiss) {
                    dialog.dismiss();
                }
            }
        });
        // Checked after each setter, so the line appears whichever button is set second; setting
        // the same button twice never shows it.
        if (btn_pos.getVisibility() == View.VISIBLE && btn_neg.getVisibility() == View.VISIBLE) {
            img_line.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
