/*
 * Shows the user's reservations, each row with an image, a title, the creation time and a
 * four-step progress bar. getView recycles rows through a ViewHolder, then rebuilds the progress
 * bar by inflating one child view per entry in states and highlighting the steps up to the
 * reservation's STATUS. Image URLs without an "http" prefix are joined to imagePath, which is set
 * through setImagePath.
 */
package com.telnonor.unicom.adapter.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.vo.mine.MyReservationVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 接 口：我的预约页面的适配器
 */
public class MyReservationAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyReservationVo.DataList> myReservationVos = null;
	private xUtilsImageLoader bitmapUtils;
	/**
	 * Step labels in order; the loop indexes them from 0 to 3, and STATUS values are compared
	 * against these indices.
	 */
	private String[] states={"已预约","已回访","受理中","已完成"};
	private String imagePath;

	/**
	 * 构造函数
	 * @param context
	 * @param myReservationVos
	 */
	public MyReservationAdapter(Context context, ArrayList<MyReservationVo.DataList> myReservationVos) {
		this.context = context;
		this.myReservationVos = myReservationVos;
		bitmapUtils = new xUtilsImageLoader(context);
	}

	@Override
	public int getCount() {
		return myReservationVos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holdView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_my_reservation, null);
			holdView = new ViewHolder();
			holdView.layout= (LinearLayout) convertView.findViewById(R.id.item_my_reservation_layout);
			holdView.iv= (ImageView) convertView.findViewById(R.id.item_my_reservation_img);
			holdView.content= (TextView) convertView.findViewById(R.id.item_my_reservation_textName);
			holdView.time= (TextView) convertView.findViewById(R.id.item_my_reservation_time);
			convertView.setTag(holdView);
		} else {
			holdView = (ViewHolder) convertView.getTag();
		}
		if(!TextUtils.isEmpty(myReservationVos.get(position).getIMG_URL())){
			if(myReservationVos.get(position).getIMG_URL().startsWith("http")){
				bitmapUtils.display(holdView.iv,myReservationVos.get(position).getIMG_URL());
			}else{
				bitmapUtils.display(holdView.iv,imagePath+myReservationVos.get(position).getIMG_URL());
			}
		}else{
			holdView.iv.setImageDrawable(null);
		}
		// Cleared before refilling because a recycled row still holds the last item's four steps.
		holdView.layout.removeAllViews();
		// STATUS must be a decimal integer string; Integer.parseInt throws NumberFormatException
		// otherwise.
		int num=Integer.parseInt(myReservationVos.get(position).getSTATUS());
		for(int i=0;i<4;i++){
			View view=LayoutInflater.from(context).inflate(R.layout.list_item_my_reservation_child, null);
			LinearLayout layout= (LinearLayout) view.findViewById(R.id.item_my_reservation_child_layout);
			// A weight of 1 on each child lets the four steps split the container evenly.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1);
			layout.setLayoutParams(params);
			View v= view.findViewById(R.id.item_my_reservation_child_view);
			TextView tv= (TextView) view.findViewById(R.id.item_my_reservation_child_state);
			tv.setText(states[i]);
			// Steps up to and including STATUS turn yellow1: STATUS "1" lights steps 0 and 1,
			// STATUS 3 or higher lights all four, and a negative value lights none. Unlit steps
			// keep the colours from the child layout.
			if(num>=i){
				v.setBackgroundColor(context.getResources().getColor(R.color.yellow1));
				tv.setTextColor(context.getResources().getColor(R.color.yellow1));
			}
			holdView.layout.addView(view);
		}
		holdView.content.setText(myReservationVos.get(position).getTITLE());
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// CREATE_DATE is a millisecond timestamp stored as text; parseLong throws on non-numeric
		// text, and format takes the Long as a Number and renders it in the device's default time
		// zone.
		String time=sdf.format(Long.parseLong(myReservationVos.get(position).getCREATE_DATE()));
		holdView.time.setText("预约时间："+time);
		return convertView;
	}

	/**
	 * Caches one row's views; the progress layout inside it is emptied and refilled on every bind.
	 */
	class ViewHolder {
		private LinearLayout layout;
		private ImageView iv;
		private TextView content;
		private TextView time;
	}
}
