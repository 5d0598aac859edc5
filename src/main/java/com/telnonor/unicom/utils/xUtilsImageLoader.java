package com.telnonor.unicom.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows images from URLs through Universal Image Loader, which ProjectApplication sets up.
 */
public class xUtilsImageLoader {

    public xUtilsImageLoader(Context context) {
    }

    public void display(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
