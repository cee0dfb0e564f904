/*
 * Feeds a looping RollPagerView with banner images. getRealCount reports how many banners exist,
 * and getView builds a full-size, center-cropped ImageView from the drawable id of the banner at
 * the given position.
 */
package net.dorlevik.etrip.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.util.ArrayList;

import net.dorlevik.etrip.vo.Banner;

public class RollPagerAdapter extends LoopPagerAdapter {

    private Context context;
    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list, which is
     * kept by reference.
     */
    private ArrayList<Banner> banner = new ArrayList<>();

    public RollPagerAdapter(Context context, RollPagerView viewPager, ArrayList<Banner> banner) {
        super(viewPager);
        this.context = context;
        this.banner = banner;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        // position indexes banner directly, so it must lie below getRealCount.
        view.setImageDrawable(ContextCompat.getDrawable(context, banner.get(position).drawableId));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }


    @Override
    public int getRealCount() {
        return banner.size();
    }
}
