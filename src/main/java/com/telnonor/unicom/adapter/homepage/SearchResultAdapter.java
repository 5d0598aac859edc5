/*
 * Backs a grid of search results, turning each SearchResultVo.DataList into a row with an image,
 * name, price, source, discount icons, service tags and a button. getView reuses rows through a
 * ViewHolder, so every bind resets the image and rebuilds both icon strips. The row and its button
 * carry the item's online type and either its link or its position as view tags. Their click
 * listeners read those tags to open a web page for type3 and type4, or the booking detail screen
 * for any other type. imagePath is put in front of image URLs that do not start with "http".
 */
package com.telnonor.unicom.adapter.homepage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.service.YuYuePhoneDetailsActivity;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.vo.homepage.SearchResultVo;

import java.util.ArrayList;

/**
 * 接 口：查询后返回页面的适配器
 */
public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the caller's list itself, so changes to it appear after notifyDataSetChanged; the
     * position passed to getView indexes it directly.
     */
    private ArrayList<SearchResultVo.DataList> searchResultVos = null;
    /**
     * One loader per adapter, shared by the row image and every discount icon.
     */
    private xUtilsImageLoader bitmapUtils;
    //图片前缀地址
    private String imagePath;

    /**
     * 构造函数
     * @param context
     * @param searchResultVos
     * @param imagePath
     */
    public SearchResultAdapter(Context context, ArrayList<SearchResultVo.DataList> searchResultVos,String imagePath) {
        this.context = context;
        this.searchResultVos = searchResultVos;
        bitmapUtils = new xUtilsImageLoader(context);
        this.imagePath=imagePath;
    }

    @Override
    public int getCount() {
        return searchResultVos.size();
    }

    @Override
    public Object getItem(int position) {
        return searchResultVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they only stay stable while the list is unchanged.
        return position;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Takes effect at the next bind; rows already shown keep images built from the old prefix.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list has no recycled view to hand over; otherwise
        // the holder stored in the view's tag saves repeated findViewById lookups.
        ViewHolder holdView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_search_result, null);
            holdView = new ViewHolder();
            holdView.layout= (LinearLayout) convertView.findViewById(R.id.item_search_result_layout);
            holdView.layout1= (LinearLayout) convertView.findViewById(R.id.item_search_result_layout1);
            holdView.layout2= (LinearLayout) convertView.findViewById(R.id.item_search_result_layout2);
            holdView.iv= (ImageView) convertView.findViewById(R.id.item_search_result_img);
            holdView.title= (TextView) convertView.findViewById(R.id.item_search_result_title);
            holdView.name= (TextView) convertView.findViewById(R.id.item_search_result_name);
            holdView.distance= (TextView) convertView.findViewById(R.id.item_search_result_distance);
            holdView.money= (TextView) convertView.findViewById(R.id.item_search_result_money);
            holdView.bt= (Button) convertView.findViewById(R.id.item_search_result_bt);
            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }

        //设置图片
        if(!TextUtils.isEmpty(searchResultVos.get(position).getIMG_URL())){
            // Absolute URLs (http or https) are used as they are; anything else is treated as
            // relative, so "pic/a.jpg" becomes imagePath + "pic/a.jpg".
            if(searchResultVos.get(position).getIMG_URL().startsWith("http")){
                bitmapUtils.display(holdView.iv,searchResultVos.get(position).getIMG_URL());
            }else{
                bitmapUtils.display(holdView.iv,imagePath+searchResultVos.get(position).getIMG_URL());
            }
        }else{
            // An empty URL clears the recycled row's image.
            holdView.iv.setImageDrawable(null);
        }
        holdView.title.setText(searchResultVos.get(position).getPRODUCT_NAME());
        holdView.money.setText(searchResultVos.get(position).getMONEY());
        holdView.name.setText(searchResultVos.get(position).getSOURCE_NAME());

        //设置优惠信息
        // Recycled rows still hold the previous item's icons. Clearing them first, also for an item
        // without any, stops icons piling up across rebinds. Each icon is 20x20 dp with a 5 dp gap
        // on its right.
        holdView.layout1.removeAllViews();
        if(searchResultVos.get(position).getPREFERENTIAL_INFO()!=null){
            for(int i=0;i<searchResultVos.get(position).getPREFERENTIAL_INFO().size();i++){
                ImageView iv=new ImageView(context);
                bitmapUtils.display(iv,searchResultVos.get(position).getPREFERENTIAL_INFO().get(i).getIMG_URL());
                // Each icon gets its own new ImageView and params, and the size and margin are
                // converted from dp again on every bind.
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(UniversalUtils.dip2px(context,20),UniversalUtils.dip2px(context,20));
                params.rightMargin=UniversalUtils.dip2px(context,5);
                iv.setLayoutParams(params);
                holdView.layout1.addView(iv);
            }
        }

        //设置服务
        // Cleared for the same reason as the discount icons, because recycled rows keep old
        // service tags.
        holdView.layout2.removeAllViews();
        if(searchResultVos.get(position).getSERVICE_INFO()!=null){
            for(int i=0;i<searchResultVos.get(position).getSERVICE_INFO().size();i++){
                TextView tv=new TextView(context);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin=UniversalUtils.dip2px(context,5);
                tv.setLayoutParams(params);
                // Tags get 10 dp of side padding and 5 dp at top and bottom, with 12 sp text on
                // the button11_bg background.
                tv.setPadding(UniversalUtils.dip2px(context,10),UniversalUtils.dip2px(context,5),UniversalUtils.dip2px(context, 10),UniversalUtils.dip2px(context,5));
                tv.setTextSize(12);
                tv.setText(searchResultVos.get(position).getSERVICE_INFO().get(i).getTEXT());
                tv.setBackgroundResource(R.drawable.button11_bg);
                tv.setTextColor(context.getResources().getColor(R.color.yellow4));
                holdView.layout2.addView(tv);
            }
        }

        /**
         *  设置是否显示距离
         * 线上预约类型直接显示"购买"
         */
        if(searchResultVos.get(position).getONLINE_TYPE().equals("type3") || searchResultVos.get(position).getONLINE_TYPE().equals("type4")){
            holdView.distance.setVisibility(View.INVISIBLE);
            holdView.bt.setText("购买");
            holdView.layout.setTag(R.id.second, searchResultVos.get(position).getLINK());
            holdView.bt.setTag(R.id.second, searchResultVos.get(position).getLINK());
        }else{
            holdView.distance.setVisibility(View.VISIBLE);
            holdView.distance.setText(searchResultVos.get(position).getDISTANCE());
            holdView.bt.setText("预约");
            holdView.layout.setTag(R.id.second, position);
            holdView.bt.setTag(R.id.second,position);
        }
        // R.id.first carries the type and R.id.second the link or position; the listeners below
        // need both tags from this bind, and they read R.id.second as a string or an Integer to
        // match the type's branch.
        holdView.layout.setTag(R.id.first, searchResultVos.get(position).getONLINE_TYPE());
        // A fresh listener is set on every bind, and it reads the clicked view's tags rather than
        // the captured position, so it follows whatever item the recycled row now shows.
        holdView.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                String type=(String)v.getTag(R.id.first);
                if(type.equals("type3") || type.equals("type4")){
                    intent=new Intent(context, WebViewActivity.class);
                    intent.putExtra("url",v.getTag(R.id.second).toString());
                    intent.putExtra("isActivity",true);
                    context.startActivity(intent);
                }else{
                    // The cast holds because types outside type3 and type4 were tagged with an
                    // Integer position above.
                    int position=(Integer)v.getTag(R.id.second);
                    intent=new Intent(context, YuYuePhoneDetailsActivity.class);
                    intent.putExtra("BH_MOBILE_ID", searchResultVos.get(position).getBH_MOBILE_ID());
                    context.startActivity(intent);
                }
            }
        });
        // The button repeats the row's tags and click handling, so tapping the button or anywhere
        // else in the row opens the same screen.
        holdView.bt.setTag(R.id.first, searchResultVos.get(position).getONLINE_TYPE());
        holdView.bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                String type=(String)v.getTag(R.id.first);
                if(type.equals("type3") || type.equals("type4")){
                    intent=new Intent(context, WebViewActivity.class);
                    intent.putExtra("url",v.getTag(R.id.second).toString());
                    intent.putExtra("isActivity",true);
                    context.startActivity(intent);
                }else{
                    int position=(Integer)v.getTag(R.id.second);
                    intent=new Intent(context, YuYuePhoneDetailsActivity.class);
                    intent.putExtra("BH_MOBILE_ID", searchResultVos.get(position).getBH_MOBILE_ID());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the views of one inflated row; it is stored as the row's tag and fetched back when
     * the row is recycled.
     */
    class ViewHolder {
        private LinearLayout layout,layout1,layout2;
        private ImageView iv;
        private TextView title,name,distance,money;
        private Button bt;
    }
}
