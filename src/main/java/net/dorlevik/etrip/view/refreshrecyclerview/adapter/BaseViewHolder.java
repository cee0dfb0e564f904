/*
 * A generic RecyclerView row holder: subclasses override onInitializeView to look up child views
 * and setData to fill them for each bound item.
 */
package net.dorlevik.etrip.view.refreshrecyclerview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of RecyclerAdapter: inflates its layout, then onInitializeView() finds the views that
 * setData(T) fills.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Inflated with attachToRoot false because RecyclerView adds the row itself. onInitializeView
     * runs once, right after itemView exists.
     */
    public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        onInitializeView();
    }

    /**
     * Package-private route for an existing view. It skips onInitializeView, and RecyclerAdapter
     * uses it for the footer.
     */
    BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void onInitializeView() {
    }

    public void setData(T data) {
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
