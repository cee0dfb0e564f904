/*
 * Loads a URL into a WebView inside a dialog with agree and disagree buttons. builder(url)
 * inflates the layout, starts the load, labels the buttons and gives each a handler that only
 * closes the dialog. setPositiveButton and setNegativeButton replace that handler with one that
 * runs the given listener first and then closes. The setters and show all use fields that
 * builder() creates, so it must run first.
 */
package net.dorlevik.etrip.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.dorlevik.etrip.R;

/**
 * Shows a page (such as the user agreement) with agree and disagree buttons; builder(url) must
 * run first. Either button runs its listener, then closes the dialog.
 */
public class WebViewDialog {
    private Context context;
    private Dialog dialog;
    private View btn_pos;
    private View btn_neg;

    public WebViewDialog(Context context) {
        this.context = context;
    }

    public WebViewDialog builder(String url) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_webview_dialog, null);
        ((WebView) view.findViewById(R.id.web_view)).loadUrl(url);
        btn_pos = view.findViewById(R.id.btn_pos);
        btn_neg = view.findViewById(R.id.btn_neg);
        ((TextView) btn_pos).setText(R.string.dialog_agree);
        ((TextView) btn_neg).setText(R.string.dialog_disagree);
        // Default handlers, so either button closes the dialog even if no listener is ever set.
        setButton(btn_pos, null);
        setButton(btn_neg, null);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    /**
     * Needs builder() first, because btn_pos is null until then.
     */
    public WebViewDialog setPositiveButton(View.OnClickListener listener) {
        setButton(btn_pos, listener);
        return this;
    }

    public WebViewDialog setNegativeButton(View.OnClickListener listener) {
        setButton(btn_neg, listener);
        return this;
    }

    /**
     * Each call installs a new click handler that replaces the earlier one on that button. A null
     * listener leaves a handler that only closes the dialog.
     */
    private void setButton(View button, final View.OnClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    public WebViewDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public WebViewDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
