/*
 * Builds a bottom sheet in two stages: builder() inflates the layout and creates the dialog, then
 * the setters and addSheetItem record settings and items, and show() turns the recorded items into
 * rows. Settings go straight to the dialog, so builder() must run before setCancelable,
 * setCanceledOnTouchOutside or show, while items are only kept until show lays them out. A row's
 * click closes the sheet when autoDismiss is on and passes the item's position, from 1, to its
 * listener.
 */
package net.dorlevik.etrip.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.etrip.R;

/**
 * A sheet of items above a cancel button at the bottom of the screen; builder() must run first.
 * Items are numbered from 1 in the order they are added.
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    /**
     * The container of the item rows; show() empties and refills it.
     */
    private LinearLayout lLayout_content;
    private boolean autoDismiss = true;
    /**
     * Items in the order added; an item's index plus one is the number its listener gets.
     */
    private List<SheetItem> sheetItems = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button only closes the sheet; it calls no item listener.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom gravity with full width and wrapped height puts the sheet across the foot of the
        // screen, as tall as its rows.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Whether a tap on an item also closes the sheet (true by default).
     */
    public ActionSheetDialog isAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        return addSheetItem(text, color, listener, 0);
    }

    /**
     * icon: a drawable shown before the text, 0 for none.
     */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener, int icon) {
        sheetItems.add(new SheetItem(text, color, listener, icon));
        return this;
    }

    public void show() {
        // Emptied first so a second show() does not repeat rows; items added since the last show
        // appear as well.
        lLayout_content.removeAllViews();
        // 48 dp in pixels; at density 3.0 each row is 144 px tall.
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < sheetItems.size(); i++) {
            // A final local per row, so each listener keeps its own number; the third row passes
            // 3.
            final int which = i + 1;
            final SheetItem item = sheetItems.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER);
            row.setBackgroundColor(Color.WHITE);
            // Icon 0 means none; a row with neither icon nor text is an empty white strip that
            // still takes clicks.
            if (item.icon != 0) {
                ImageView image = new ImageView(context);
                image.setImageResource(item.icon);
                row.addView(image);
            }
            if (!TextUtils.isEmpty(item.text)) {
                TextView textView = new TextView(context);
                textView.setText(item.text);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                textView.setTextColor(item.color.getColor(context));
                row.addView(textView);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the listener runs; with autoDismiss off it stays
                    // open after the tap.
                    if (autoDismiss) {
                        dialog.dismiss();
                    }
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // Every row but the first gets a 1 px gap above it, which the white rows leave
            // uncovered between them.
            params.topMargin = i == 0 ? 0 : 1;
            lLayout_content.addView(row, params);
        }
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        /**
         * which: the item's position, from 1.
         */
        void onClick(int which);
    }

    private static class SheetItem {
        String text;
        SheetItemColor color;
        OnSheetItemClickListener listener;
        int icon;

        SheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener, int icon) {
            this.text = text;
            // A null color falls back to BLACK, so show() always has a color to ask for.
            this.color = color == null ? SheetItemColor.BLACK : color;
            this.listener = listener;
            this.icon = icon;
        }
    }

    public enum SheetItemColor {
        /**
         * Opaque ARGB values; PRIMARY's 0 is never returned, its color being read from the theme
         * instead.
         */
        RED(0xFFD93025), GREEN(0xFF2E9E5B), BLUE(0xFF2F7BD9), BLACK(0xFF333333), PRIMARY(0);

        private int color;

        SheetItemColor(int color) {
            this.color = color;
        }

        /**
         * PRIMARY is the theme's colorPrimary.
         */
        int getColor(Context context) {
            if (this != PRIMARY) {
                return color;
            }
            TypedValue value = new TypedValue();
            // Passing true follows references, so value.data holds the colour itself rather than a
            // resource id.
            context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
            return value.data;
        }
    }
}
