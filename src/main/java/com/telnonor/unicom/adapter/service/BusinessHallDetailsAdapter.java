/*
 * Binds a list of goods into grid rows where each row shows one or two goods, loads their images
 * through xUtilsImageLoader, and opens YuYuePhoneDetailsActivity when a good is tapped. The outer
 * list holds rows and each inner list holds the goods of one row. getView always reads index 0 and
 * reads index 1 only when it exists. Each slot stores the row position in its tag so the click
 * handler can look the good up again, and the details screen is started for a result with request
 * code 100 on the hosting Activity.
 */
package com.telnonor.unicom.adapter.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.service.YuYuePhoneDetailsActivity;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.vo.service.BusinessHallDetailsGoodsVo;

import java.util.ArrayList;

public class BusinessHallDetailsAdapter extends BaseAdapter{

    /**
     * Rows of goods. Every inner list must hold at least one item, because getView reads index 0
     * without a size check, and items past index 1 are never shown. For example, [[a,b],[c]] gives
     * two rows, and the second row shows only its left slot.
     */
    private ArrayList<ArrayList<BusinessHallDetailsGoodsVo>> businessHallDetailsGoodsVos;
    private Context context;
    private xUtilsImageLoader bitmapUtils;
    /**
     * Prefix joined to image names that do not start with "http". For example, the name "a.png" is
     * loaded from imagePath + "a.png".
     */
    private String imagePath;

    /**
     * context must be an Activity, because the click handlers cast it to one to start the details
     * screen for a result.
     */
    public BusinessHallDetailsAdapter(Context context, ArrayList<ArrayList<BusinessHallDetailsGoodsVo>> businessHallDetailsGoodsVos, String imagePath) {
        this.context = context;
        this.businessHallDetailsGoodsVos = businessHallDetailsGoodsVos;
        bitmapUtils = new xUtilsImageLoader(context);
        this.imagePath = imagePath;
    }

    @Override
    public int getCount() {
        // Counts rows, not goods: the size of the outer list is the row count.
        return businessHallDetailsGoodsVos.size();
    }

    @Override
    public Object getItem(int position) {
        return businessHallDetailsGoodsVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Each row shows up to two goods side by side.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holdView = null ;
        // The eight views are looked up once, when a new row view is inflated. Recycled views
        // reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_business_hall_details, null);
            holdView = new ViewHolder();
            holdView.layout1 = (LinearLayout) convertView.findViewById(R.id.item_business_hall_details_layout1);
            holdView.layout2 = (LinearLayout) convertView.findViewById(R.id.item_business_hall_details_layout2);
            holdView.iv1 = (ImageView) convertView.findViewById(R.id.item_business_hall_details_img1);
            holdView.iv2 = (ImageView) convertView.findViewById(R.id.item_business_hall_details_img2);
            holdView.name1 = (TextView) convertView.findViewById(R.id.item_business_hall_details_name1);
            holdView.name2 = (TextView) convertView.findViewById(R.id.item_business_hall_details_name2);
            holdView.money1 = (TextView) convertView.findViewById(R.id.item_business_hall_details_money1);
            holdView.money2 = (TextView) convertView.findViewById(R.id.item_business_hall_details_money2);

            convertView.setTag(holdView);
        }else {
            holdView = (ViewHolder) convertView.getTag();
        }
        if(!TextUtils.isEmpty( businessHallDetailsGoodsVos.get(position).get(0).getDESC_IMG())) {
            if(businessHallDetailsGoodsVos.get(position).get(0).getDESC_IMG().startsWith("http")){
                bitmapUtils.display(holdView.iv1,businessHallDetailsGoodsVos.get(position).get(0).getDESC_IMG());
            }else {
                bitmapUtils.display(holdView.iv1,imagePath+businessHallDetailsGoodsVos.get(position).get(0).getDESC_IMG());
            }
        } else {
            // No image: clear the one a recycled row still shows.
            holdView.iv1.setImageDrawable(null);
        }
        holdView.name1.setText(businessHallDetailsGoodsVos.get(position).get(0).getNAME());
        holdView.money1.setText("￥"+businessHallDetailsGoodsVos.get(position).get(0).getPRICE());
        // The tag is rewritten on every bind, so after a view is recycled the click reads the
        // position of the row it now shows, not the row it was created for.
        holdView.layout1.setTag(position);
        holdView.layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position from the tapped slot's tag and sends that row's first good's
                // BH_MOBILE_ID as the MOBILE_ID extra.
                int  position = (int) v.getTag();
                Intent intent = new Intent(context, YuYuePhoneDetailsActivity.class);
                intent.putExtra("MOBILE_ID",businessHallDetailsGoodsVos.get(position).get(0).getBH_MOBILE_ID());
                ((Activity)context).startActivityForResult(intent,100);
            }
        });

        // The right slot is filled only when the row has a second good; its click sends index 1's
        // BH_MOBILE_ID the same way.
        if(businessHallDetailsGoodsVos.get(position).size() > 1){
            holdView.layout2.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty( businessHallDetailsGoodsVos.get(position).get(1).getDESC_IMG())) {
                if(businessHallDetailsGoodsVos.get(position).get(1).getDESC_IMG().startsWith("http")){
                    bitmapUtils.display(holdView.iv2,businessHallDetailsGoodsVos.get(position).get(1).getDESC_IMG());
                }else {
                    bitmapUtils.display(holdView.iv2,imagePath+businessHallDetailsGoodsVos.get(position).get(1).getDESC_IMG());
                }
            } else {
                holdView.iv2.setImageDrawable(null);
            }
            holdView.name2.setText(businessHallDetailsGoodsVos.get(position).get(1).getNAME());
            holdView.money2.setText("￥"+businessHallDetailsGoodsVos.get(position).get(1).getPRICE());
            holdView.layout2.setTag(position);
            holdView.layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int  position = (int) v.getTag();
                    Intent intent = new Intent(context, YuYuePhoneDetailsActivity.class);
                    intent.putExtra("MOBILE_ID",businessHallDetailsGoodsVos.get(position).get(1).getBH_MOBILE_ID());
                    ((Activity)context).startActivityForResult(intent,100);
                }
            });
        }else {
            // INVISIBLE rather than GONE keeps the right slot's space in the layout, and a hidden
            // view does not receive clicks.
            holdView.layout2.setVisibility(View.INVISIBLE);
        }



        return convertView;
    }

    /**
     * Caches both slots' containers, images, names and prices for one row view so findViewById
     * runs only at inflation.
     */
    class ViewHolder {
        private LinearLayout layout1;
        private LinearLayout layout2;
        private ImageView iv1;
        private ImageView iv2;
        private TextView name1;
        private TextView name2;
        private TextView money1;
        private TextView money2;
    }
}
