/*
 * Shows ByHandOrder records in a recycler list, one row per record, built from the
 * item_by_hand_order layout. Each holder finds its three text views once in onInitializeView.
 * setData then fills them with the car number, a status line and the start time.
 */
package net.dorlevik.etrip.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.utils.DateUtil;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.BaseViewHolder;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;
import net.dorlevik.etrip.vo.ByHandOrder;

public class ByHandOrderAdapter extends RecyclerAdapter<ByHandOrder> {


    public ByHandOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<ByHandOrder> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new HistoryOrderHolder(parent);
    }

    private class HistoryOrderHolder extends BaseViewHolder<ByHandOrder> {
        private TextView car_no;
        private TextView order_status;
        private TextView create_time;

        HistoryOrderHolder(ViewGroup parent) {
            super(parent, R.layout.item_by_hand_order);
        }

        @Override
        public void setData(ByHandOrder data) {
            car_no.setText(data.getCarNo());
            // A missing or negative degree shows the evaluate_0 text; zero or any positive value
            // shows the evaluate_finish text.
            if (data.getDegree() == null || data.getDegree() < 0) {
                order_status.setText(ByHandOrderAdapter.this.getContext().getString(R.string.evaluate_0));
            } else {
                order_status.setText(ByHandOrderAdapter.this.getContext().getString(R.string.evaluate_finish));
            }
            // The colour is the same for both statuses and is set on every bind.
            order_status.setTextColor(ContextCompat.getColor(ByHandOrderAdapter.this.getContext(), R.color.text_gray));
            // Reformats the start time from the API pattern into the display date-time pattern.
            create_time.setText(DateUtil.formatDate(data.getStartTime(), DateUtil.dateTimeApiPattern, DateUtil.dateTimePattern));
        }

        @Override
        public void onInitializeView() {
            car_no = (TextView) findViewById(R.id.car_no);
            order_status = (TextView) findViewById(R.id.order_status);
            create_time = (TextView) findViewById(R.id.create_time);
        }
    }
}
