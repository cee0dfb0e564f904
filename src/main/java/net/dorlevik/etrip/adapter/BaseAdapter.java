/*
 * Gives list-style widgets a view-holder base. getView inflates the row layout only when no
 * recycled view is offered, asks the subclass to build a holder for it, and stores that holder as
 * the view's tag. On every call it then hands the holder and position to the subclass for binding.
 * Subclasses supply only holder creation and binding, while counts and items come straight from
 * the shared list.
 */
package net.dorlevik.etrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseAdapter<T, VH extends BaseAdapter.ViewHolder> extends android.widget.BaseAdapter {

    protected Context context;
    protected List<T> items;
    /**
     * Stays 0 when the two-argument constructor is used, so setResourceId must run before the
     * first getView inflates a row.
     */
    private int resourceId;

    public BaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public BaseAdapter(Context context, List<T> items, int resourceId) {
        this.context = context;
        this.items = items;
        this.resourceId = resourceId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resourceId, parent, false);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // Unchecked cast: it holds only because every view this adapter hands out was tagged
            // with a VH in the branch above.
            viewHolder = (VH) convertView.getTag();
        }
        bindViewHolder(viewHolder, position);
        return convertView;
    }

    protected abstract VH createViewHolder(View view);

    protected abstract void bindViewHolder(VH viewHolder, int position);

    protected void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public static abstract class ViewHolder {
    }
}
