/*
 * Shows one nearby business hall per list row with its name, address, phone, distance and image,
 * recycling row views through a ViewHolder kept in the view tag. Image URLs that start with "http"
 * are loaded as given. Other URLs are prefixed with imagePath, which the constructor leaves unset,
 * so setImagePath has to be called before rows with relative image names are bound.
 */
package com.telnonor.unicom.adapter.service;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.vo.homepage.NearTheBusinessVo;

import java.util.ArrayList;

public class NearTheBusinessHallAdapter  extends BaseAdapter{

    /**
     * Read by index in getView, and getCount follows its size, so changes to this list appear only
     * when the list view queries the adapter again.
     */
    private ArrayList<NearTheBusinessVo.DataList> nearTheBusinessHallVos;
    private Context context;
    private xUtilsImageLoader bitmapUtils;
    private String imagePath;

    public NearTheBusinessHallAdapter(Context context, ArrayList<NearTheBusinessVo.DataList> nearTheBusinessHallVos) {
        this.context = context;
        this.nearTheBusinessHallVos = nearTheBusinessHallVos;
        bitmapUtils = new xUtilsImageLoader(context);
    }

    @Override
    public int getCount() {
        return nearTheBusinessHallVos.size();
    }

    @Override
    public Object getItem(int position) {
        return nearTheBusinessHallVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holdView = null ;
        if (convertView == null) {
            // Inflated with a null parent, so the list view supplies the root's layout parameters
            // and the root layout_ attributes in the file are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_near_the_business_hall, null);
            holdView = new ViewHolder();
            holdView.img = (ImageView)convertView.findViewById(R.id.img);
            holdView.name = (TextView) convertView.findViewById(R.id.name);
            holdView.address = (TextView)convertView.findViewById(R.id.address);
            holdView.mobile = (TextView) convertView.findViewById(R.id.mobile);
            holdView.distance = (TextView) convertView.findViewById(R.id.distance);
            convertView.setTag(holdView);
        }else {
            holdView = (ViewHolder) convertView.getTag();
        }

        // The address and phone get fixed Chinese labels in front. The distance is shown exactly
        // as the item supplies it, with no unit added.
        holdView.name.setText(nearTheBusinessHallVos.get(position).getEPNAME());
        holdView.address.setText("地址："+nearTheBusinessHallVos.get(position).getEPADDRESS());
        holdView.mobile.setText("电话："+nearTheBusinessHallVos.get(position).getEPLINKTELPHONE());
        holdView.distance.setText(nearTheBusinessHallVos.get(position).getDISTANCE());
        if(!TextUtils.isEmpty(nearTheBusinessHallVos.get(position).getIMG_URL())){
            if(nearTheBusinessHallVos.get(position).getIMG_URL().startsWith("http")){
                bitmapUtils.display(holdView.img,nearTheBusinessHallVos.get(position).getIMG_URL());
            }else {
                bitmapUtils.display(holdView.img,imagePath+nearTheBusinessHallVos.get(position).getIMG_URL());
            }
        } else {
            // No image: clear the one a recycled row still shows.
            holdView.img.setImageDrawable(null);
        }

        return convertView;
    }

    /**
     * Caches the row's views after inflation so that binding a recycled row skips findViewById.
     */
    class ViewHolder {
        private ImageView img;
        private TextView name;
        private TextView address;
        private TextView mobile;
        private TextView distance;
        private TextView content;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Only rows bound after this call use the new prefix. Rows already on screen keep the images
     * they loaded before.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
