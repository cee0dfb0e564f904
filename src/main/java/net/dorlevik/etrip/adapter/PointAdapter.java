/*
 * Lists UserPoint entries in item_user_point rows. Each PointHolder caches three TextViews in
 * onInitializeView, and setData fills them with a reason label, the creation date and the signed
 * point change.
 */
package net.dorlevik.etrip.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.BaseViewHolder;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;
import net.dorlevik.etrip.vo.UserPoint;

public class PointAdapter extends RecyclerAdapter<UserPoint> {


    public PointAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<UserPoint> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new PointHolder(parent);
    }

    private class PointHolder extends BaseViewHolder<UserPoint> {

        //获得方式，交易时间，积分
        private TextView reason;
        private TextView time;
        private TextView change;

        PointHolder(ViewGroup parent) {
            super(parent, R.layout.item_user_point);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void setData(UserPoint point) {
            String text = "";
            // Only type 1 has a label, point_add_finish_order; any other type leaves the reason
            // empty.
            switch (point.getType()) {
                case 1:
                    text = PointAdapter.this.getContext().getString(R.string.point_add_finish_order);
                    break;
            }
            reason.setText(text);
            // The date string is shown exactly as received, with no reformatting.
            time.setText(point.getCreateDate());
            // Zero and positive changes get an explicit plus, so 5 shows +5 and 0 shows +0.
            // Negatives already carry their minus, so -3 shows -3.
            if (point.getChange() >= 0) {
                change.setText("+" + point.getChange());
            } else {
                change.setText(String.valueOf(point.getChange()));
            }

        }

        @Override
        public void onInitializeView() {
            reason = (TextView) findViewById(R.id.reason);
            time = (TextView) findViewById(R.id.time);
            change = (TextView) findViewById(R.id.change);
        }

    }
}
