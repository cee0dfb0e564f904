/*
 * Feeds an expandable list where each group is a route and its children are price options for that
 * route. Groups come from the LineInfo list and children from the list of lists, matched by group
 * index, so both lists need one entry per group in the same order. Each group row shows the origin
 * and terminal addresses, and each child row shows an amount and a car type.
 */
package net.dorlevik.etrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.vo.CharterLine;
import net.dorlevik.etrip.vo.LineInfo;

public class CharterLineAdapter extends BaseExpandableListAdapter {
    private List<LineInfo> father;
    /**
     * child.get(i) holds the prices for father.get(i); a group index with no inner list throws
     * IndexOutOfBoundsException in getChildrenCount and getChild.
     */
    private List<List<CharterLine>> child;
    private Context context;

    public CharterLineAdapter(List<LineInfo> father, List<List<CharterLine>> child, Context context) {
        this.father = father;
        this.child = child;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return father.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return child.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return father.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change when the lists do, so they are not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call with no parent, and convertView is not reused.
        View lineView = LayoutInflater.from(context).inflate(R.layout.item_charter_line, null);
        TextView textView = (TextView) lineView.findViewById(R.id.line);
        // For example, an origin of A and a terminal of B display as "A - B".
        textView.setText(father.get(groupPosition).getOriginAddress() + " - " + father.get(groupPosition).getTerminalAddress());
        return lineView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View priceView = LayoutInflater.from(context).inflate(R.layout.item_charter_price, null);
        TextView priceTextView = (TextView) priceView.findViewById(R.id.price);
        TextView carType = (TextView) priceView.findViewById(R.id.car_type);
        // The amount is followed by the yuan character, so an amount of 300 shows as "300元".
        priceTextView.setText(child.get(groupPosition).get(childPosition).getAmount() + "元");
        carType.setText(child.get(groupPosition).get(childPosition).getCarType());
        return priceView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
