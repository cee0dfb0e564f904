/*
 * Shows a list of industry names, one string per row, through the package's BaseAdapter with the
 * industry layout. The base adapter's create and bind hooks are routed to typed versions that keep
 * the row's label in a ViewHolder and fill it from items.
 */
package net.dorlevik.etrip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.dorlevik.etrip.R;

public class IndustryAdapter extends BaseAdapter{

    class ViewHolder extends BaseAdapter.ViewHolder{
        TextView label;
    }

    @Override
    protected BaseAdapter.ViewHolder createViewHolder(View view) {
        return createIndustryViewHolder(view);
    }

    public IndustryAdapter(Context context, List items) {
        super(context, items, R.layout.industry);
    }

    protected ViewHolder createIndustryViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.label = (TextView)view.findViewById(R.id.industry_choose);
        return holder;
    }
    @Override
    protected void bindViewHolder(BaseAdapter.ViewHolder holder, int position) {
        bindIndustryViewHolder((ViewHolder)holder, position);
    }

    protected void bindIndustryViewHolder(ViewHolder holder, int position) {
        // Items are cast to String, so each entry must be a String or null; a null entry leaves
        // the label untouched.
        String industry = (String)items.get(position);
        if (industry != null) {
            holder.label.setText(industry);
        }
    }
}
