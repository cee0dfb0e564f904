/*
 * Builds a dialog that collects a free-text cancel reason and routes its two buttons to an
 * optional listener. builder() inflates the view, wires both buttons and creates the Dialog, so
 * setCancelable, setCanceledOnTouchOutside and show all depend on it having run. The OK button
 * passes the trimmed text to onPositiveButtonClick and closes the dialog only when that returns
 * true or no listener is set. The other button tells the listener and then always closes the
 * dialog.
 */
package net.dorlevik.etrip.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import net.dorlevik.etrip.R;

/**
 * Asks for a cancel reason in words; builder() must run first. OK closes the dialog only when the
 * listener accepts the text.
 */
public class CancelOrderDialog {
    private Context context;
    private Dialog dialog;
    private EditText edit_reason;
    private OnButtonClickListener listener;

    public CancelOrderDialog(Context context) {
        this.context = context;
    }

    public CancelOrderDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_cancel_order_dialog, null);
        edit_reason = (EditText) view.findViewById(R.id.edit_reason);
        view.findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a reason of only spaces reaches the listener as an empty
                // string. Returning false leaves the dialog open with the typed text still in
                // place.
                if (listener == null || listener.onPositiveButtonClick(edit_reason.getText().toString().trim())) {
                    dialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.btn_neg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeButtonClick();
                }
                dialog.dismiss();
            }
        });
        // The click handlers above read this field only when clicked, so assigning it after wiring
        // them still works.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    /**
     * Can be called before or after builder(), because the handlers read the field at click time.
     */
    public CancelOrderDialog setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public CancelOrderDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public CancelOrderDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnButtonClickListener {
        /**
         * Returns true when the text is taken and the dialog may close.
         */
        boolean onPositiveButtonClick(String text);

        void onNegativeButtonClick();
    }
}
