/*
 * Shows a list of CouponInfo in a RecyclerView inside a dialog whose single button closes it.
 * builder() inflates the layout, attaches a vertical LinearLayoutManager and a new
 * CouponAdapterV2, and creates the Dialog. setCouponList, setCancelable, setCanceledOnTouchOutside
 * and show all use what builder() made, so it must run first.
 */
package net.dorlevik.etrip.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.adapter.CouponAdapterV2;
import net.dorlevik.etrip.vo.CouponInfo;

/**
 * Shows the coupons given to the customer, as the coupon list draws them; builder() must run
 * first.
 */
public class CouponDialog {
    private Context context;
    private Dialog dialog;
    private CouponAdapterV2 adapter;

    public CouponDialog(Context context) {
        this.context = context;
    }

    public CouponDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_coupon_dialog, null);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.coupon_list);
        // A RecyclerView lays out nothing without a layout manager; this one stacks the coupons
        // vertically.
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CouponAdapterV2(context);
        list.setAdapter(adapter);
        view.findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only closes the dialog; nothing is reported back to the caller.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    /**
     * Runs the adapter's clear() before addAll() on every call.
     */
    public CouponDialog setCouponList(List<CouponInfo> coupons) {
        adapter.clear();
        adapter.addAll(coupons);
        return this;
    }

    public CouponDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public CouponDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
