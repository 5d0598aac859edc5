/*
 * Fills the favourites list, turning each MyCollectionVo.DataList into a row with an image, a
 * title and a price line. getView recycles rows through a ViewHolder kept in the view's tag and
 * rebinds every field on each call.
 */
package com.telnonor.unicom.adapter.mine;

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
import com.telnonor.unicom.vo.mine.MyCollectionVo;

import java.util.ArrayList;

/**
 * 接 口：我的收藏页面的适配器
 */
public class MyCollectionAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is held directly, so later changes show after notifyDataSetChanged.
	 */
	private ArrayList<MyCollectionVo.DataList> myCollectionVos = null;
	private xUtilsImageLoader bitmapUtils;
	//图片前缀地址
	private String imagePath;

	/**
	 * 构造函数
	 * @param context
	 * @param myCollectionVos
	 */
	public MyCollectionAdapter(Context context, ArrayList<MyCollectionVo.DataList> myCollectionVos) {
		this.context = context;
		this.myCollectionVos = myCollectionVos;
		bitmapUtils = new xUtilsImageLoader(context);
	}

	@Override
	public int getCount() {
		return myCollectionVos.size();
	}

	@Override
	public Object getItem(int position) {
		return myCollectionVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids.
		return position;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_my_collection, null);
			holdView = new ViewHolder();
			holdView.img = (ImageView) convertView.findViewById(R.id.img);
			holdView.title = (TextView) convertView.findViewById(R.id.title);
			holdView.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holdView);
		} else {
			holdView = (ViewHolder) convertView.getTag();
		}
		MyCollectionVo.DataList myCollectionVo = myCollectionVos.get(position);
		// An empty URL clears the image so a recycled row shows none. URLs starting with "http"
		// are used as they are, and others are joined to imagePath, which only setImagePath
		// assigns because the constructor leaves it unset.
		if(!TextUtils.isEmpty(myCollectionVo.getIMG_URL())){
			if(myCollectionVo.getIMG_URL().startsWith("http")){
				bitmapUtils.display(holdView.img, myCollectionVo.getIMG_URL());
			}else{
				bitmapUtils.display(holdView.img, imagePath + myCollectionVo.getIMG_URL());
			}
		}else{
			holdView.img.setImageDrawable(null);
		}
		holdView.title.setText(myCollectionVo.getTITLE());
		// The price line falls back to CONTENT when PRICE is null or empty, so an item without a
		// price shows its text instead.
		if(!TextUtils.isEmpty(myCollectionVo.getPRICE())){
			holdView.price.setText(myCollectionVo.getPRICE());
		}else{
			holdView.price.setText(myCollectionVo.getCONTENT());
		}
		return convertView;
	}

	/**
	 * Holds the three views of one row so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		private ImageView img;
		private TextView title;
		private TextView price;
	}
}
