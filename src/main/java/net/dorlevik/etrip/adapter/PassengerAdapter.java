/*
 * Fills item_passenger rows from HistoryPassengerInfo items. createViewHolder caches the name and
 * phone views, and bindViewHolder casts the base holder back to this subclass before writing the
 * passenger's name and bracketed mobile number.
 */
package net.dorlevik.etrip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.vo.HistoryPassengerInfo;

public class PassengerAdapter extends BaseAdapter {


    public PassengerAdapter(Context context, List list) {
        super(context, list, R.layout.item_passenger);
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) view.findViewById(R.id.passenger_name);
        holder.phone = (TextView) view.findViewById(R.id.passenger_phone);
        return holder;
    }

    @Override
    protected void bindViewHolder(BaseAdapter.ViewHolder holder, int position) {
        // The cast holds because createViewHolder in this class only ever builds this ViewHolder
        // type.
        bindViewHolder((ViewHolder) holder, position);
    }

    protected void bindViewHolder(ViewHolder holder, int position) {
        HistoryPassengerInfo info = (HistoryPassengerInfo) items.get(position);
        // A null item skips binding, leaving whatever text the views already hold.
        if (info != null) {
            holder.name.setText(info.getName());
            // The mobile number is wrapped in brackets, so 123 shows as (123).
            holder.phone.setText("(" + info.getMobile() + ")");
        }
    }

    class ViewHolder extends BaseAdapter.ViewHolder {
        TextView name;
        TextView phone;
    }

}
