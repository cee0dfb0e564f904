/*
 * Keeps one shared set of UI helpers: toasts shown through the application object, a single
 * progress dialog that showProgress replaces and cancelProgress closes, and the name of the screen
 * on top.
 */
package net.dorlevik.etrip.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import net.dorlevik.etrip.CustomAppllication;

/**
 * Toasts, the one progress dialog, and the name of the screen on top.
 */
public class UiManager {

    /**
     * Created on the first getInstance call; the private constructor leaves that as the only way
     * to get one.
     */
    private static UiManager instance;

    /**
     * The dialog now showing, or null; only showProgress and cancelProgress change it.
     */
    private ProgressDialog progressDialog;

    private String curActivityName;

    private UiManager() {
    }

    public static UiManager getInstance() {
        if (instance == null) {
            instance = new UiManager();
        }
        return instance;
    }

    public void showShortToast(String msg) {
        // The application object serves as context, so a toast can show without a screen at hand.
        Toast.makeText(CustomAppllication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(CustomAppllication.getInstance(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the progress dialog over the given screen, replacing one still showing.
     */
    public void showProgress(Context context, String msg) {
        cancelProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        // Back does not close it; it stays until cancelProgress runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void cancelProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when already dismissed, so a second call does nothing.
            progressDialog = null;
        }
    }

    public void setCurActivityName(String name) {
        curActivityName = name;
    }
}
