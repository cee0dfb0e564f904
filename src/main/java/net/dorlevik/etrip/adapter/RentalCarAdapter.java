/*
 * Fills item_rental_car rows from RentalCar items. createViewHolder caches the model, rent,
 * configuration and image views, and bindViewHolder casts the base holder to this subclass and
 * writes one car's details into them.
 */
package net.dorlevik.etrip.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.vo.RentalCar;

public class RentalCarAdapter extends BaseAdapter {


    public RentalCarAdapter(Context context, List list) {
        super(context, list, R.layout.item_rental_car);
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.model = (TextView) view.findViewById(R.id.car_model);
        holder.rent = (TextView) view.findViewById(R.id.car_rent);
        holder.configure = (TextView) view.findViewById(R.id.car_configure);
        holder.image = (ImageView) view.findViewById(R.id.car_img);
        return holder;
    }

    @Override
    protected void bindViewHolder(BaseAdapter.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    protected void bindViewHolder(ViewHolder holder, int position) {
        RentalCar car = (RentalCar) items.get(position);
        if (car != null) {
            holder.model.setText(car.getModel());
            holder.rent.setText(car.getRent());
            // Joins shift, seat and displacement with " | " separators, so the values A, 5 and 1.6
            // give A | 5 | 1.6.
            holder.configure.setText(car.getShift() + " | " + car.getSeat() + " | " + car.getDisplacement());
            // getDrawableId must return a valid drawable resource id, since
            // ContextCompat.getDrawable throws Resources.NotFoundException for an unknown id.
            holder.image.setImageDrawable(ContextCompat.getDrawable(context, car.getDrawableId()));
        }
    }

    class ViewHolder extends BaseAdapter.ViewHolder {
        TextView model;
        TextView rent;
        TextView configure;
        ImageView image;
    }

}
