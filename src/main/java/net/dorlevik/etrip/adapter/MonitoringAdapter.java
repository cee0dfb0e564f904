/*
 * Binds GuarderOrders items into item_monitoring rows of a RecyclerAdapter list.
 * onCreateBaseViewHolder gives each row a MonitoringHolder, which caches its TextViews in
 * onInitializeView and fills them in setData, so setData relies on those fields already being set.
 * The status code drives both the status label and its colour through two parallel switches.
 * Together with the booking flag, it also decides which time fields are shown. The
 * order_appointment visibility is set twice in setData, and the second check, which reads back the
 * status label, decides its final state.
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
import net.dorlevik.etrip.vo.GuarderOrders;

public class MonitoringAdapter extends RecyclerAdapter<GuarderOrders> {


    public MonitoringAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<GuarderOrders> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new MonitoringHolder(parent);
    }

    private class MonitoringHolder extends BaseViewHolder<GuarderOrders> {

        /**
         * Row views are looked up once in onInitializeView and rewritten on every setData call, as
         * the holder is reused for other orders.
         */
        private TextView order_type;
        private TextView order_phone;
        private TextView order_status;
        private TextView order_origin;
        private TextView order_terminal;
        private TextView order_price;
        private TextView order_appointment;
        private TextView plate_number;

        public MonitoringHolder(ViewGroup parent) {
            super(parent, R.layout.item_monitoring);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void setData(GuarderOrders order) {
            super.setData(order);
            plate_number.setText(order.getCarNo());
            order_type.setText(order.getCustomerName());
            order_phone.setText(order.getCustomerPhone());
            // The same status code feeds getOrderStatus and getStatusColor: status 10 gives the
            // canceled label in gray, and status 3 gives the running label in green.
            order_status.setText(getOrderStatus(order.getOrderStatus()));
            order_status.setTextColor(ContextCompat.getColor(MonitoringAdapter.this.getContext(),
                    getStatusColor(order.getOrderStatus())));
            order_origin.setText(order.getPickupPlace());
            order_terminal.setText(order.getDestPlace());
            // booked orders that are not yet finished show only the time
            if (order.getBooking() == 1 && order.getOrderStatus() != 9
                    && order.getOrderStatus() != 21
                    && order.getOrderStatus() != 22) {
                // Example: booking 1 with status 3 hides order_price and shows only the finish
                // time, while booking 1 with status 21, or booking 0, takes the else branch.
                order_price.setVisibility(View.GONE);
                order_appointment.setVisibility(View.VISIBLE);
                order_appointment.setText(DateUtil.formatDate(order.getFinishTime(), DateUtil.dateTimeApiPattern,
                        DateUtil.dateTimePattern));
            } else {
                order_price.setVisibility(View.VISIBLE);
                order_appointment.setVisibility(View.VISIBLE);
                // Here order_price holds the formatted getGetOnTime value rather than a price,
                // next to the formatted finish time in order_appointment.
                order_price.setText(DateUtil.formatDate(order.getGetOnTime(), DateUtil.dateTimeApiPattern, DateUtil.dateTimePattern));
                order_appointment.setText(DateUtil.formatDate(order.getFinishTime(),
                        DateUtil.dateTimeApiPattern, DateUtil.dateTimePattern));
            }
            // A booked order keeps its time shown; any other order keeps order_appointment
            // visible only when the shown label equals the finished string.
            if (order.getBooking() == 1
                    || order_status.getText().equals(MonitoringAdapter.this.getContext().getString(R.string.order_finished))) {
                // This runs after the branch above, so it overrides the visibility set there:
                // booking 0 with status 3 gets the running label and ends GONE, while booking 0
                // with status 9 stays VISIBLE.
                order_appointment.setVisibility(View.VISIBLE);
            } else {
                order_appointment.setVisibility(View.GONE);
            }
        }

        /**
         * Calls the base initialisation first, then caches each TextView by id from
         * item_monitoring; a missing id would leave its field null and make setData throw.
         */
        @Override
        public void onInitializeView() {
            super.onInitializeView();
            order_type = (TextView) findViewById(R.id.order_type);
            order_phone = (TextView) findViewById(R.id.order_phone);
            order_status = (TextView) findViewById(R.id.order_status);
            order_origin = (TextView) findViewById(R.id.order_origin);
            order_terminal = (TextView) findViewById(R.id.order_terminal);
            order_price = (TextView) findViewById(R.id.order_price);
            order_appointment = (TextView) findViewById(R.id.order_appointment);
            plate_number = (TextView) findViewById(R.id.plate_number);
        }

        /**
         * Maps a car type code to a label resource: 1 gives main_taxi_btn, 2 to 4 main_car_btn, 5
         * to 7 main_truck_btn, 8 to 10 main_intercity_btn, 11 main_instead_btn, 12
         * main_charter_bus_btn and 13 to 15 main_rental_btn. Any other code, such as 0 or 16,
         * gives an empty string.
         */
        @SuppressWarnings("ConstantConditions")
        private String getOrderType(int orderType) {
            switch (orderType) {
                case 1:
                    return MonitoringAdapter.this.getContext().getString(R.string.main_taxi_btn);
                case 2:
                case 3:
                case 4:
                    return MonitoringAdapter.this.getContext().getString(R.string.main_car_btn);
                case 5:
                case 6:
                case 7:
                    return MonitoringAdapter.this.getContext().getString(R.string.main_truck_btn);
                case 8:
                case 9:
                case 10:
                    return MonitoringAdapter.this.getContext().getString(R.string.main_intercity_btn);
                case 11:
                    return MonitoringAdapter.this.getContext().getString(R.string.main_instead_btn);
                case 12:
                    return MonitoringAdapter.this.getContext().getString(R.string.main_charter_bus_btn);
                case 13:
                case 14:
                case 15:
                    return MonitoringAdapter.this.getContext().getString(R.string.main_rental_btn);
                default:
                    return "";
            }
        }

        /**
         * Collapses status codes into three labels: 10, 11, 12 and 15 give order_canceled, and 9,
         * 21 and 22 give order_finished. Every other code, including 0 or negatives, gives
         * order_running.
         */
        @SuppressWarnings("ConstantConditions")
        private String getOrderStatus(int status) {
            switch (status) {
                case 10:
                case 11:
                case 12:
                case 15:
                    return MonitoringAdapter.this.getContext().getString(R.string.order_canceled);
                case 9:
                case 21:
                case 22:
                    return MonitoringAdapter.this.getContext().getString(R.string.order_finished);
                default:
                    return MonitoringAdapter.this.getContext().getString(R.string.order_running);
            }
        }

        /**
         * Returns gray for exactly the seven codes that getOrderStatus labels canceled or
         * finished, and green for the rest. The result is a colour resource id, not a colour
         * value, and setData resolves it with ContextCompat.getColor.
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
