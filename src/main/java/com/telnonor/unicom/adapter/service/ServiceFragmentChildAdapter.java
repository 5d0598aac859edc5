/*
 * Fills a grid of icon-and-label cells from GridViewVo items. num decides whether each icon is
 * loaded from a URL through xUtilsImageLoader or set from a drawable resource id. Cells are
 * recycled through a ViewHolder stored in the view tag.
 */
package com.telnonor.unicom.adapter.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.vo.GridViewVo;

import java.util.ArrayList;

public class ServiceFragmentChildAdapter extends BaseAdapter {

    private ArrayList<GridViewVo> gridViews;
    private Context context;
    private xUtilsImageLoader bitmapUtils;
    /**
     * Set once in the constructor. Only the value 1 switches to URL images; any other value uses
     * the resource ids from getImg().
     */
    private int num;

    public ServiceFragmentChildAdapter(Context context, ArrayList<GridViewVo> gridViews , int num) {
        this.context = context;
        this.gridViews = gridViews;
        bitmapUtils = new xUtilsImageLoader(context);
        this.num = num;
    }

    @Override
    public int getCount() {
        return gridViews.size();
    }

    @Override
    public Object getItem(int position) {
        return gridViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holdView = null ;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
            holdView = new ViewHolder();
            holdView.iv = (ImageView)convertView.findViewById(R.id.grid_item_iv);
            holdView.tv = (TextView) convertView.findViewById(R.id.grid_item_tv);
            convertView.setTag(holdView);
        }else {
            holdView = (ViewHolder) convertView.getTag();
        }
        GridViewVo gridViewVo = gridViews.get(position);
        // num == 1: icons are loaded from URLs at a fixed 35dp size; otherwise local resources are used
        if(num == 1){
            bitmapUtils.display(holdView.iv,gridViewVo.getImgUrl());
            // Both sides use UniversalUtils.dip2px(context, 35.0F), so the icon is square and its
            // pixel size follows the screen density. The size is set again on every bind.
            LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(UniversalUtils.dip2px(context,35.0F),UniversalUtils.dip2px(context,35.0F));
            holdView.iv.setLayoutParams(layoutP);
        }else {
            // In this mode getImg() must return a valid drawable resource id.
            holdView.iv.setImageResource(gridViewVo.getImg());
        }

        holdView.tv.setText(gridViewVo.getName());

        return convertView;
    }

    class ViewHolder {
        private ImageView iv;
        private TextView tv;
    }
}
