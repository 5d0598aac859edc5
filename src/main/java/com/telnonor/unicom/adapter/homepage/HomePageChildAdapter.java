/*
 * Binds a list of products to grid cells, one product per cell, keeping each inflated cell's child
 * views in a ViewHolder stored as its tag. getView pads the cell by column parity, loads the
 * product image through xUtilsImageLoader and fills in name and price. imagePath is the prefix for
 * image URLs that are not absolute.
 */
package com.telnonor.unicom.adapter.homepage;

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
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.vo.homepage.ProductVo;

import java.util.ArrayList;

public class HomePageChildAdapter extends BaseAdapter{
	private String imagePath;//图片路径
	private xUtilsImageLoader bitmapUtils;
	private Context context;
	private ArrayList<ProductVo.ProductListVo> productListVos;//数组
	
	public HomePageChildAdapter(Context context, ArrayList<ProductVo.ProductListVo> productListVos,String imagePath) {
		super();
		this.context = context;
		this.productListVos = productListVos;
		this.imagePath=imagePath;
		// One loader per adapter, shared by every cell it binds.
		bitmapUtils=new xUtilsImageLoader(context);
	}

	@Override
	public int getCount() {
		return productListVos.size();
	}

	@Override
	public Object getItem(int position) {
		return productListVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holdView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_item_home_page_child, null);
			holdView = new ViewHolder();
			holdView.layout=(LinearLayout) convertView.findViewById(R.id.grid_item1_layout1);
			holdView.iv=(ImageView) convertView.findViewById(R.id.grid_item1_iv1);
			holdView.content=(TextView) convertView.findViewById(R.id.grid_item1_content1);
			holdView.money=(TextView) convertView.findViewById(R.id.grid_item1_money1);
			convertView.setTag(holdView);
		} else {
			holdView = (ViewHolder) convertView.getTag();
		}
		// Even positions get 10dp left and 5dp right padding, odd ones the mirror; in a two-column
		// grid that makes 10dp outer edges and a 5 + 5dp gap between cells.
		if(position%2==0){
			holdView.layout.setPadding(UniversalUtils.dip2px(context, 10), UniversalUtils.dip2px(context, 5), UniversalUtils.dip2px(context, 5), 0);
		}else{
			holdView.layout.setPadding(UniversalUtils.dip2px(context, 5), UniversalUtils.dip2px(context, 5), UniversalUtils.dip2px(context, 10), 0);
		}
		ProductVo.ProductListVo vo=productListVos.get(position);
		
		if(!TextUtils.isEmpty(vo.getIMG_URL())){
			// With imagePath "img/" and IMG_URL "p1.png" the loader gets "img/p1.png"; a value
			// starting with "http" goes through unchanged.
			if(vo.getIMG_URL().startsWith("http")){
				bitmapUtils.display(holdView.iv, vo.getIMG_URL());
			}else{
				bitmapUtils.display(holdView.iv, imagePath+vo.getIMG_URL());
			}
		}
		
		// NAME is set on every bind, so a recycled cell never keeps an old name.
		holdView.content.setText(vo.getNAME());
		// The price is shown after a "￥" sign only when it is non-empty; an empty one clears the
		// recycled cell's text.
		if(!TextUtils.isEmpty(vo.getPRICE())){
			holdView.money.setText("￥"+vo.getPRICE());
		}else{
			holdView.money.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iv;
		private TextView content;
		private TextView money;
		private LinearLayout layout;
	}
}
