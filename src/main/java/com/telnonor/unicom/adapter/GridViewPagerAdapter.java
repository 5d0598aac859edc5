/*
 * Pages a list of grids through a ViewPager. Each page inflates the given layout, finds its
 * GridView and fills it with one inner list of GridViewVo, picked by wrapping the pager position.
 * While looping is on, getCount reports Integer.MAX_VALUE and getPosition maps each pager position
 * back onto the outer list with a modulo, so the pages repeat. A click on a grid cell goes to the
 * optional AdsClickListener together with the pager position of its page.
 */
package com.telnonor.unicom.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.telnonor.unicom.R;
import com.telnonor.unicom.adapter.service.ServiceFragmentChildAdapter;
import com.telnonor.unicom.vo.GridViewVo;

import java.util.ArrayList;

public class GridViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<ArrayList<GridViewVo>> gridViewBaseList;
    private LayoutInflater mInflater;
    /**
     * Captured once from the outer list in the constructor. getPosition divides by it, so while
     * looping the list must be non-empty and keep this length.
     */
    private int size; // 广告栏数量
    private boolean isInfiniteLoop; // 是否循环广播
    /**
     * Chooses the inner adapter in onCreateView. The value 0 builds a ServiceFragmentChildAdapter,
     * and any other value leaves the grid with a null adapter.
     */
    private int from;
    private int resource;
    private AdsClickListener adsClickListener;

    public interface AdsClickListener {
        /**
         * position_image is the cell index inside the grid. position_view is the unwrapped pager
         * position of the page holding that grid.
         */
        void onAdsClick(AdapterView<?> parent, View view, int position_image,
                        int position_view, long id);
    }

    public GridViewPagerAdapter(Context context,
                                ArrayList<ArrayList<GridViewVo>> gridViewBaseList, int resource, int from)
    {
        mContext = context;
        this.gridViewBaseList = gridViewBaseList;
        this.size = gridViewBaseList.size();
        isInfiniteLoop = true;
        this.resource = resource;
        this.from = from;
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
        // Example: with 3 pages, pager position 7 maps to 7 % 3 = 1. With looping off the position
        // is used as given, which is only valid below size.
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
        // Inflated without a parent and attached by container.addView below. destroyItem later
        // removes this same view, and isViewFromObject matches it by identity.
        RelativeLayout layout = (RelativeLayout) mInflater.inflate(resource, null);
        GridView gridView = (GridView) layout.findViewById(R.id.advertising_grid);
        BaseAdapter adapter;
        switch (from)
        {
            case 0:
                adapter = new ServiceFragmentChildAdapter(mContext, gridViewBaseList.get(getPosition(position)), 0);
                break;
            default:
                adapter = null;
                break;
        }

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position_image,
                                    long id) {
                if (adsClickListener != null)
                {
                    // Passes the raw pager position captured as final, not the wrapped index, so a
                    // receiver must apply the same modulo to find the inner list.
                    adsClickListener.onAdsClick(parent, view, position_image, position, id);
                }
            }
        });
        container.addView(layout);
        return layout;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained after the constructor. Changing it alters getCount
     * between Integer.MAX_VALUE and size.
     */
    public GridViewPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
