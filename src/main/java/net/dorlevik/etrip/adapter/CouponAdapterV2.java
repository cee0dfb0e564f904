/*
 * Binds coupon records to rows of a recycler list built on the app's RecyclerAdapter. The adapter
 * only creates a CouponHolder per row. The holder finds its views once in onInitializeView, and
 * setData then fills them from a CouponInfo. setData hands the value, validity and conditions text
 * to three helpers, each of which returns an empty string when it has nothing to show. It picks
 * the state label and colours from the coupon state, and treats an unused coupon whose end time
 * has passed as expired.
 */
package net.dorlevik.etrip.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Locale;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.utils.DateUtil;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.BaseViewHolder;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;
import net.dorlevik.etrip.vo.CouponInfo;

public class CouponAdapterV2 extends RecyclerAdapter<CouponInfo> {

    public CouponAdapterV2(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<CouponInfo> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new CouponHolder(parent);
    }

    private class CouponHolder extends BaseViewHolder<CouponInfo> {

        /**
         * Views of item_coupon_v2, found in onInitializeView; setData writes to all of them, so it
         * relies on that lookup having run.
         */
        private TextView order_type;
        private TextView value;
        private TextView currency_symbol;
        private TextView valid_date;
        private TextView use_conditions;
        private TextView coupon_state;
        private View coupon_left;

        CouponHolder(ViewGroup parent) {
            super(parent, R.layout.item_coupon_v2);
        }

        /**
         * Views are recycled, so every state branch below sets the state text, the left strip colour
         * and the conditions text colour and background again; dropping one would let a recycled
         * row keep another coupon's state or colours.
         */
        @Override
        public void setData(CouponInfo item) {
            String couponStr;
            // Order type 0 and any value outside 1 to 3 fall back to the default label.
            switch (item.getAvailableOrderType()) {
                case 1:
                    couponStr = getContext().getString(R.string.coupon_taxi);
                    break;
                case 2:
                    couponStr = getContext().getString(R.string.coupon_car);
                    break;
                case 3:
                    couponStr = getContext().getString(R.string.coupon_instead);
                    break;
                case 0:
                default:
                    couponStr = getContext().getString(R.string.coupon_default);
                    break;
            }
            order_type.setText(couponStr);

            value.setText(setValue(item));
            valid_date.setText(setValidDate(item));
            use_conditions.setText(setUseConditions(item));
            if (item.getState() == 1) {
                // State 1 shows as unused unless an end time is given and, parsed with
                // dateTimeApiPattern, falls at or before the current time; an empty end time never
                // counts as expired.
                if (!TextUtils.isEmpty(item.getValidUntil()) && DateUtil.getTimeStampByDateTimeApi
                        (item.getValidUntil(), DateUtil.dateTimeApiPattern) <= System.currentTimeMillis()) {
                    coupon_state.setText(getContext().getString(R.string.coupon_expired));
                    coupon_left.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_b));
                    use_conditions.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
                    use_conditions.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_gray));
                } else {
                    coupon_state.setText(getContext().getString(R.string.coupon_unused));
                    // The unused look takes its colour from the theme: colorPrimary is resolved to
                    // the colour resource it refers to, which then tints both the left strip and
                    // the conditions text.
                    TypedValue typedValue = new TypedValue();
                    getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                    coupon_left.setBackgroundColor(ContextCompat.getColor(getContext(), typedValue.resourceId));
                    use_conditions.setTextColor(ContextCompat.getColor(getContext(), typedValue.resourceId));
                    use_conditions.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_primary_light));
                }
            } else if (item.getState() == 2) {
                coupon_state.setText(getContext().getString(R.string.coupon_used));
                coupon_left.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_b));
                use_conditions.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
                use_conditions.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_gray));
            } else if (item.getState() == 3) {
                // State 3 shows no state text, only the grey styling of used and expired coupons.
                coupon_state.setText("");
                coupon_left.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_b));
                use_conditions.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
                use_conditions.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_gray));
            } else if (item.getState() == 4) {
                coupon_state.setText(getContext().getString(R.string.coupon_expired));
                coupon_left.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_b));
                use_conditions.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
                use_conditions.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_gray));
            } else {
                // Any state other than 1 to 4 is styled like state 3, with blank text and grey
                // colours.
                coupon_state.setText("");
                coupon_left.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_b));
                use_conditions.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
                use_conditions.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_gray));
            }
            // The currency symbol is fixed to the yuan sign and does not follow the device locale.
            currency_symbol.setText("￥");
        }

        @Override
        public void onInitializeView() {
            // Looks up the row's views once per holder; coupon_left is kept as a plain View
            // because only its background colour is changed.
            order_type = (TextView) findViewById(R.id.order_type);
            value = (TextView) findViewById(R.id.value);
            valid_date = (TextView) findViewById(R.id.valid_date);
            use_conditions = (TextView) findViewById(R.id.use_conditions);
            coupon_state = (TextView) findViewById(R.id.coupon_state);
            currency_symbol = (TextView) findViewById(R.id.currency_symbol);
            coupon_left = findViewById(R.id.coupon_left);
        }

        /**
         * Builds the value text. Type 1 shows the amount as it is. Type 2 shows a discount, which
         * reads as a rate under a Chinese locale and as a percentage off elsewhere. A zero amount
         * or discount, or any other type, gives an empty string.
         */
        private String setValue(CouponInfo item) {
            if (item.getType() == 1) {
                if (item.getAmount() != 0)
                    return String.valueOf(item.getAmount());
            } else if (item.getType() == 2) {
                if (item.getDiscount() != 0) {
                    // Example for discount 0.85: Chinese gives 0.85 × 10 = 8.5, formatted as
                    // "8.5", while other languages give 100 − 85 = 15, formatted as "15"; the
                    // discount_unit string follows in both cases.
                    if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
                        return new DecimalFormat("0.0").format(item.getDiscount() * 10) + getContext().getString(R.string.discount_unit);
                    } else {
                        return new DecimalFormat("0").format(100 - item.getDiscount() * 100) + getContext().getString(R.string.discount_unit);
                    }
                }
            }
            return "";
        }

        /**
         * Starts with the coupon_expiry_date label, then shows whichever ends are set: the
         * valid_from form alone, a from date followed by the valid_until form, or the valid_until
         * form alone. Dates are reformatted from dateTimeApiPattern to datePattern. The outer
         * check means at least one end is set, so one inner branch always appends; with neither
         * set the result is empty.
         */
        private String setValidDate(CouponInfo item) {
            if (!TextUtils.isEmpty(item.getValidFrom()) || !TextUtils.isEmpty(item.getValidUntil())) {
                StringBuilder sb = new StringBuilder();
                sb.append(getContext().getString(R.string.coupon_expiry_date));
                if (!TextUtils.isEmpty(item.getValidFrom()) && TextUtils.isEmpty(item.getValidUntil())) {
                    sb.append(String.format(Locale.getDefault(), getContext().getString(R.string.valid_from), DateUtil.formatDate(item.getValidFrom(), DateUtil.dateTimeApiPattern, DateUtil.datePattern)));
                } else if (!TextUtils.isEmpty(item.getValidFrom()) && !TextUtils.isEmpty(item.getValidUntil())) {
                    sb.append(DateUtil.formatDate(item.getValidFrom(), DateUtil.dateTimeApiPattern, DateUtil.datePattern));
                    sb.append(String.format(Locale.getDefault(), getContext().getString(R.string.valid_until), DateUtil.formatDate(item.getValidUntil(), DateUtil.dateTimeApiPattern, DateUtil.datePattern)));
                } else if (TextUtils.isEmpty(item.getValidFrom()) && !TextUtils.isEmpty(item.getValidUntil())) {
                    sb.append(String.format(Locale.getDefault(), getContext().getString(R.string.valid_until), DateUtil.formatDate(item.getValidUntil(), DateUtil.dateTimeApiPattern, DateUtil.datePattern)));
                }
                return sb.toString();
            }
            return "";
        }

        /**
         * Joins up to two lines: the minimum order amount when it is non-zero and the available
         * period when it is non-empty. The newline is added only when both are present, so a
         * single condition has no leading break and no conditions give an empty string.
         */
        private String setUseConditions(CouponInfo item) {
            StringBuilder sb = new StringBuilder();
            if (item.getMinOrderAmount() != 0) {
                sb.append(String.format(Locale.getDefault(), getContext().getString(R.string.min_order_amount), item.getMinOrderAmount()));
            }
            if (!TextUtils.isEmpty(item.getAvailablePeriod())) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(String.format(Locale.getDefault(), getContext().getString(R.string.available_period), item.getAvailablePeriod()));
            }
            return sb.toString();
        }
    }
}
