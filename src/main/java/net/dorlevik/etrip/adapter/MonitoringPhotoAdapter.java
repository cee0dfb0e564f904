/*
 * Pages through a list of photo paths, one ImageView per page. instantiateItem inflates the view,
 * loads the image with Glide, adds it to the container and returns the view itself as the page
 * key, which is why isViewFromObject compares by identity and destroyItem removes that same view.
 */
package net.dorlevik.etrip.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.Constants;

public class MonitoringPhotoAdapter extends PagerAdapter {

    private Context context;
    private List<String> photoList;


    public MonitoringPhotoAdapter(Context context, List<String> photoList) {
        this.context = context;
        this.photoList = photoList;
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = (ImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.item_alarm_photo, null);
        if (photoList.get(position)!=null) {
            // Builds the image address by swapping the /AppService/ segment of
            // Constants.SERVICE_URL for the stored path, so a base ending in X/AppService/ with
            // path /img/a.jpg becomes X/img/a.jpg.
            String originPath = Constants.SERVICE_URL.replace("/AppService/", photoList.get(position));
            Glide.with(context).load(originPath).error(R.drawable.bg_image).into(imageView);
        }
        // A null path still adds an empty page, so page positions keep matching list indexes.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
