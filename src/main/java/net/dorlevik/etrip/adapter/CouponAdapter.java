/*
 * Renders coupons as recycler rows, each built from item_coupon. For every coupon, setData picks a
 * label for the order type it applies to and builds the value, validity and condition texts
 * through three string helpers. It then chooses the badge and colours from the coupon state and,
 * for state 1, from whether validUntil has passed. The helpers only read the coupon and the
 * adapter's context, and each returns an empty string when it has nothing to show.
 */
package net.dorlevik.etrip.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Locale;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.utils.DateUtil;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.BaseViewHolder;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;
import net.dorlevik.etrip.vo.CouponInfo;

public class CouponAdapter extends RecyclerAdapter<CouponInfo> {

    public CouponAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<CouponInfo> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new CouponHolder(parent);
    }

    private class CouponHolder extends BaseViewHolder<CouponInfo> {
        private TextView order_type;
        private TextView value;
        private TextView valid_date;
        private TextView use_conditions;
        private ImageView coupon_state;

        CouponHolder(ViewGroup parent) {
            super(parent, R.layout.item_coupon);
        }

        @Override
        public void setData(CouponInfo data) {
            String orderType;
            // Type codes 1, 2 and 3 map to the coupon_taxi, coupon_car and coupon_instead labels;
            // any other code gets coupon_default.
            switch (data.getAvailableOrderType()) {
                case 1:
                    orderType = CouponAdapter.this.getContext().getString(R.string.coupon_taxi);
                    break;
                case 2:
                    orderType = CouponAdapter.this.getContext().getString(R.string.coupon_car);
                    break;
                case 3:
                    orderType = CouponAdapter.this.getContext().getString(R.string.coupon_instead);
                    break;
                default:
                    orderType = CouponAdapter.this.getContext().getString(R.string.coupon_default);
                    break;
            }
            order_type.setText(orderType);

            value.setText(setValue(data));

            valid_date.setText(setValidDate(data));

            use_conditions.setText(setUseConditions(data));

            // Every branch sets badge visibility and both colours, so a reused row keeps nothing
            // from the coupon it showed before.
            if (data.getState() == 1) {
                // State 1 stays active only while validUntil is empty or its timestamp is still
                // after System.currentTimeMillis(); once that moment passes, the row switches to
                // the expired badge and gray text.
                if (TextUtils.isEmpty(data.getValidUntil()) || DateUtil.getTimeStampByDateTimeApi(data.getValidUntil(), DateUtil.dateTimeApiPattern) > System.currentTimeMillis()) {
                    coupon_state.setVisibility(View.GONE);
                    value.setTextColor(ContextCompat.getColor(CouponAdapter.this.getContext(), R.color.text_red));
                    order_type.setTextColor(ContextCompat.getColor(CouponAdapter.this.getContext(), R.color.text_black));
                } else {
                    coupon_state.setVisibility(View.VISIBLE);
                    coupon_state.setImageDrawable(ContextCompat.getDrawable(CouponAdapter.this.getContext(), R.drawable.icon_coupon_expired));
                    value.setTextColor(ContextCompat.getColor(CouponAdapter.this.getContext(), R.color.text_gray));
                    order_type.setTextColor(ContextCompat.getColor(CouponAdapter.this.getContext(), R.color.text_gray));
                }
            } else if (data.getState() == 2) {
                // State 2 marks the coupon with the used badge and gray text.
                coupon_state.setVisibility(View.VISIBLE);
                coupon_state.setImageDrawable(ContextCompat.getDrawable(CouponAdapter.this.getContext(), R.drawable.icon_coupon_used));
                value.setTextColor(ContextCompat.getColor(CouponAdapter.this.getContext(), R.color.text_gray));
                order_type.setTextColor(ContextCompat.getColor(CouponAdapter.this.getContext(), R.color.text_gray));
            } else {
                // Any other state hides the badge but still grays both texts.
                coupon_state.setVisibility(View.GONE);
                value.setTextColor(ContextCompat.getColor(CouponAdapter.this.getContext(), R.color.text_gray));
                order_type.setTextColor(ContextCompat.getColor(CouponAdapter.this.getContext(), R.color.text_gray));
            }
        }

        @Override
        public void onInitializeView() {
            order_type = (TextView) findViewById(R.id.order_type);
            value = (TextView) findViewById(R.id.value);
            valid_date = (TextView) findViewById(R.id.valid_date);
            use_conditions = (TextView) findViewById(R.id.use_conditions);
            coupon_state = (ImageView) findViewById(R.id.coupon_state);
        }

        /**
         * Returns "" when neither bound is set. Otherwise it returns the expiry-date label
         * followed by one of three forms: valid_from with the start date, the start date followed
         * by valid_until with the end date, or valid_until with the end date alone. Dates are
         * converted from the API pattern to the date-only pattern.
         */
        private String setValidDate(CouponInfo info) {
            if (TextUtils.isEmpty(info.getValidFrom()) && TextUtils.isEmpty(info.getValidUntil())) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            sb.append(CouponAdapter.this.getContext().getString(R.string.coupon_expiry_date));
            // The early return above leaves only three combinations, and each is handled by one
            // branch below.
            if (!TextUtils.isEmpty(info.getValidFrom()) && TextUtils.isEmpty(info.getValidUntil())) {
                sb.append(String.format(Locale.getDefault(), CouponAdapter.this.getContext().getString(R.string.valid_from),
                        DateUtil.formatDate(info.getValidFrom(), DateUtil.dateTimeApiPattern, DateUtil.datePattern)));
            } else if (!TextUtils.isEmpty(info.getValidFrom()) && !TextUtils.isEmpty(info.getValidUntil())) {
                sb.append(DateUtil.formatDate(info.getValidFrom(), DateUtil.dateTimeApiPattern, DateUtil.datePattern));
                sb.append(String.format(Locale.getDefault(), CouponAdapter.this.getContext().getString(R.string.valid_until),
                        DateUtil.formatDate(info.getValidUntil(), DateUtil.dateTimeApiPattern, DateUtil.datePattern)));
            } else if (TextUtils.isEmpty(info.getValidFrom()) && !TextUtils.isEmpty(info.getValidUntil())) {
                sb.append(String.format(Locale.getDefault(), CouponAdapter.this.getContext().getString(R.string.valid_until),
                        DateUtil.formatDate(info.getValidUntil(), DateUtil.dateTimeApiPattern, DateUtil.datePattern)));
            }
            return sb.toString();
        }

        /**
         * Joins up to two lines: the minimum order amount when it is not 0, then the available
         * period when it is not empty. A newline is added only when both are present, and neither
         * gives "".
         */
        private String setUseConditions(CouponInfo info) {
            StringBuilder sb = new StringBuilder();
            if (info.getMinOrderAmount() != 0) {
                sb.append(String.format(Locale.getDefault(), CouponAdapter.this.getContext().getString(R.string.min_order_amount),
                        info.getMinOrderAmount()));
            }
            if (!TextUtils.isEmpty(info.getAvailablePeriod())) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(String.format(Locale.getDefault(), CouponAdapter.this.getContext().getString(R.string.available_period),
                        info.getAvailablePeriod()));
            }
            return sb.toString();
        }

        /**
         * Type 1 is a fixed amount followed by amount_unit and type 2 is a discount; any other
         * type, or a zero amount or discount, gives "".
         */
        private String setValue(CouponInfo info) {
            if (info.getType() == 1) {
                if (info.getAmount() != 0) {
                    return info.getAmount() + CouponAdapter.this.getContext().getString(R.string.amount_unit);
                } else {
                    return "";
                }
            } else if (info.getType() == 2) {
                if (info.getDiscount() != 0) {
                    // Only the language code is compared, so every Chinese region takes this
                    // branch.
                    if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
                        // Multiplies by 10 and keeps one decimal: a discount of 0.85 shows as
                        // "8.5" followed by discount_unit.
                        return new DecimalFormat("0.0").format(info.getDiscount() * 10) + CouponAdapter.this.getContext().getString(R.string.discount_unit);
                    } else {
                        // Shows the part taken off as a whole-number percentage: 0.85 gives 100 -
                        // 85 = "15" followed by discount_unit.
                        return new DecimalFormat("0").format(100 - info.getDiscount() * 100) + CouponAdapter.this.getContext().getString(R.string.discount_unit);
                    }
                } else {
                    return "";
                }
            } else {
                return "";
            }
        }
    }
}
