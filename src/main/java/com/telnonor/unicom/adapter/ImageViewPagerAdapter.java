/*
 * Shows a looping banner of remote images in a ViewPager. Each page inflates
 * advertising_image_item and hands the URL chosen by getPosition to xUtilsImageLoader. While
 * looping is on, getCount reports Integer.MAX_VALUE and positions wrap onto the URL list by
 * modulo. Tapping an image calls the optional AdsClickListener.
 */
package com.telnonor.unicom.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnonor.unicom.R;
import com.telnonor.unicom.utils.xUtilsImageLoader;

import java.util.ArrayList;

public class ImageViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<String> imageList;
    private LayoutInflater mInflater;
    private xUtilsImageLoader bitmapUtils;
    private int size; // 广告栏数量
    private boolean isInfiniteLoop; // 是否循环广播
    private AdsClickListener adsClickListener;

    public interface AdsClickListener {
        /**
         * Receives the raw pager position, which can be far above the list size while looping.
         */
        void onAdsClick(int position);
    }

    public ImageViewPagerAdapter(Context context, ArrayList<String> imageList)
    {
        mContext = context;
        this.imageList = imageList;
        // Read once here. getPosition divides by it, so the list must hold at least one URL while
        // looping.
        this.size = imageList.size();
        isInfiniteLoop = true;
        this.bitmapUtils = new xUtilsImageLoader(mContext);
        this.mInflater = LayoutInflater.from(context);
    }

    public void setAdsClickListener(AdsClickListener adsClickListener) {
        this.adsClickListener = adsClickListener;
    }

    @Override
    public int getCount()
    {
        return isInfiniteLoop ? Integer.MAX_VALUE : size;
    }

    /**
     * 获取当前位置
     */
    private int getPosition(int position) {
        // Example: with 4 URLs, pager position 10 gives 10 % 4 = 2.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A position at or beyond getCount yields null instead of a page.
        return position < getCount() ? onCreateView(container, position) : null;
    }

    private ViewGroup onCreateView(ViewGroup container, final int position)
    {
        RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.advertising_image_item, null);

        ImageView iv = (ImageView) layout.findViewById(R.id.advertising_image);
        String imageUrl = imageList.get(getPosition(position));
        // Loading is left to the image loader, which gets only the target view and the URL.
        bitmapUtils.display(iv, imageUrl);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adsClickListener != null)
                {
                    // Reports the unwrapped position, so a receiver takes position % size to find
                    // the URL index.
                    adsClickListener.onAdsClick(position);
                }
            }
        });
        container.addView(layout);
        return layout;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    public ImageViewPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
