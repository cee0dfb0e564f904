/*
 * Fills origin_list rows from Origin items. It caches two TextViews per row and writes each
 * origin's address and address name into them.
 */
package net.dorlevik.etrip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.vo.Origin;

public class TerminalAdapter extends BaseAdapter {


    public TerminalAdapter(Context context, List list) {
        super(context, list, R.layout.origin_list);
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        // The field and id names cross: addressName holds the origin_address view and address
        // holds origin_address_name, so getAddress text lands in origin_address_name and
        // getAddressName text in origin_address.
        holder.addressName = (TextView) view.findViewById(R.id.origin_address);
        holder.address = (TextView) view.findViewById(R.id.origin_address_name);
        return holder;
    }

    @Override
    protected void bindViewHolder(BaseAdapter.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    protected void bindViewHolder(ViewHolder holder, int position) {
        Origin origin = (Origin) items.get(position);
        // A null item skips binding and leaves the row's existing text.
        if (origin != null) {
            holder.address.setText(origin.getAddress());
            holder.addressName.setText(origin.getAddressName());
        }
    }

    class ViewHolder extends BaseAdapter.ViewHolder {
        TextView addressName;
        TextView address;
    }

}
