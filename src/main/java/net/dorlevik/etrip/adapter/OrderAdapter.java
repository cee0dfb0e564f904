/*
 * Binds HistoryOrder items into item_history_order rows of a RecyclerAdapter list. Each row gets a
 * HistoryOrderHolder that caches its TextViews in onInitializeView and fills them in setData, so
 * the lookups must happen before the first bind. The car type picks the type label, and the status
 * code picks both the status text and its colour. The booking flag, together with the status,
 * chooses between showing the price and showing the booked time.
 */
package net.dorlevik.etrip.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.utils.DateUtil;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.BaseViewHolder;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;
import net.dorlevik.etrip.vo.HistoryOrder;

public class OrderAdapter extends RecyclerAdapter<HistoryOrder> {


    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<HistoryOrder> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new HistoryOrderHolder(parent);
    }

    private class HistoryOrderHolder extends BaseViewHolder<HistoryOrder> {

        private TextView order_type;
        private TextView order_status;
        private TextView create_time;
        private TextView order_origin;
        private TextView order_terminal;
        private TextView order_price;
        private TextView order_appointment;

        HistoryOrderHolder(ViewGroup parent) {
            super(parent, R.layout.item_history_order);
        }

        @Override
        public void setData(HistoryOrder order) {
            // Car type 3 shows main_car_btn, while an unlisted code such as 0 leaves the label
            // empty.
            order_type.setText(getOrderType(order.getCarType()));
            order_status.setText(getOrderStatus(order.getOrderStatus()));
            order_status.setTextColor(ContextCompat.getColor(OrderAdapter.this.getContext(),
                    getStatusColor(order.getOrderStatus())));
            create_time.setText(DateUtil.formatDate(order.getCreatedTime(), DateUtil.dateTimeApiPattern, DateUtil.dateTimePattern));
            order_origin.setText(order.getPickupPlace());
            order_terminal.setText(order.getDestPlace());
            // booked orders that are not yet finished show the booking time instead of the price
            if (order.getBooking() == 1 && order.getOrderStatus() != 9
                    && order.getOrderStatus() != 21
                    && order.getOrderStatus() != 22) {
                // Example: booking 1 with status 2 hides the price and shows the formatted order
                // time, while booking 1 with status 22 is treated like an unbooked order.
                order_price.setVisibility(View.GONE);
                order_appointment.setVisibility(View.VISIBLE);
                order_appointment.setText(DateUtil.formatDate(order.getOrderTime(),
                        DateUtil.dateTimeApiPattern, DateUtil.dateTimePattern));
            } else {
                order_price.setVisibility(View.VISIBLE);
                order_appointment.setVisibility(View.GONE);
                // The price is joined directly to the amount_unit string, so a price that prints
                // as 35 with a unit text of U reads 35U.
                order_price.setText(order.getOrderPrice() + OrderAdapter.this.getContext().getString(R.string.amount_unit));
            }
        }

        @Override
        public void onInitializeView() {
            // Looks up each row view by id in item_history_order; setData writes to all seven
            // fields, so each id must exist in that layout.
            order_type = (TextView) findViewById(R.id.order_type);
            order_status = (TextView) findViewById(R.id.order_status);
            create_time = (TextView) findViewById(R.id.create_time);
            order_origin = (TextView) findViewById(R.id.order_origin);
            order_terminal = (TextView) findViewById(R.id.order_terminal);
            order_price = (TextView) findViewById(R.id.order_price);
            order_appointment = (TextView) findViewById(R.id.order_appointment);
        }

        /**
         * Groups car type codes: 1 gives main_taxi_btn, 2 to 4 main_car_btn, 5 to 7
         * main_truck_btn, 8 to 10 main_intercity_btn, 11 main_instead_btn, 12 main_charter_bus_btn
         * and 13 to 15 main_rental_btn. Any other code gives an empty string.
         */
        @SuppressWarnings("ConstantConditions")
        private String getOrderType(int orderType) {
            switch (orderType) {
                case 1:
                    return OrderAdapter.this.getContext().getString(R.string.main_taxi_btn);
                case 2:
                case 3:
                case 4:
                    return OrderAdapter.this.getContext().getString(R.string.main_car_btn);
                case 5:
                case 6:
                case 7:
                    return OrderAdapter.this.getContext().getString(R.string.main_truck_btn);
                case 8:
                case 9:
                case 10:
                    return OrderAdapter.this.getContext().getString(R.string.main_intercity_btn);
                case 11:
                    return OrderAdapter.this.getContext().getString(R.string.main_instead_btn);
                case 12:
                    return OrderAdapter.this.getContext().getString(R.string.main_charter_bus_btn);
                case 13:
                case 14:
                case 15:
                    return OrderAdapter.this.getContext().getString(R.string.main_rental_btn);
                default:
                    return "";
            }
        }

        /**
         * Three labels cover every int: 10, 11, 12 and 15 map to order_canceled, 9, 21 and 22 map
         * to order_finished, and all remaining codes map to order_running.
         */
        @SuppressWarnings("ConstantConditions")
        private String getOrderStatus(int status) {
            switch (status) {
                case 10:
                case 11:
                case 12:
                case 15:
                    return OrderAdapter.this.getContext().getString(R.string.order_canceled);
                case 9:
                case 21:
                case 22:
                    return OrderAdapter.this.getContext().getString(R.string.order_finished);
                default:
                    return OrderAdapter.this.getContext().getString(R.string.order_running);
            }
        }

        /**
         * Gives text_gray for the seven codes that getOrderStatus calls canceled or finished and
         * text_green otherwise. It returns a resource id, which setData resolves with
         * ContextCompat.getColor.
         */
        private int getStatusColor(int orderStatus) {
            switch (orderStatus) {
                case 9:
                case 10:
                case 11:
                case 12:
                case 15:
                case 21:
                case 22:
                    return R.color.text_gray;
                default:
                    break;
            }
            return R.color.text_green;
        }


    }


}
