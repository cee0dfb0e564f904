// Stands in for xUtils 2's com.lidroid.xutils.BitmapUtils: hands the image loading on to Glide.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

public class BitmapUtils {

    private final Context context;
    private int loadingImage;
    private int failedImage;
    private Bitmap.Config bitmapConfig;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        failedImage = resId;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    /** Loads the image at uri into the view. */
    public void display(ImageView view, String uri) {
        RequestOptions options = new RequestOptions();
        if (loadingImage != 0) {
            options = options.placeholder(loadingImage);
        }
        if (failedImage != 0) {
            options = options.error(failedImage);
        }
        // Of the configs, only RGB_565 changes the decode here, while xUtils decodes in whichever
        // config was set.
        if (bitmapConfig == Bitmap.Config.RGB_565) {
            options = options.format(DecodeFormat.PREFER_RGB_565);
        }
        Glide.with(context).load(uri).apply(options).into(view);
    }
}
