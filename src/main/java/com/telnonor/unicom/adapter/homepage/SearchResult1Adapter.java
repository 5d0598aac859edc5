/*
 * Shows search results two to a row: each outer list entry is one row whose inner list holds the
 * left result and, if present, a right one. getView binds each cell's image, name, price and
 * discount badges through xUtilsImageLoader. It then wires a click that opens WebViewActivity with
 * the result's link for types "type3" and "type4", or YuYuePhoneDetailsActivity with its
 * BH_MOBILE_ID otherwise. With one result the right cell is hidden but keeps its space. imagePath
 * prefixes relative image URLs and can be replaced through its setter.
 */
package com.telnonor.unicom.adapter.homepage;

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
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.service.YuYuePhoneDetailsActivity;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.vo.homepage.SearchResultVo;

import java.util.ArrayList;

public class SearchResult1Adapter extends BaseAdapter{

	private Context context;
	/**
	 * Outer index is the row, inner index 0 the left cell and 1 the right; every inner list needs
	 * at least one entry, because getView reads get(0) for every row.
	 */
	private ArrayList<ArrayList<SearchResultVo.DataList>> searchResultVos;
	private xUtilsImageLoader bitmapUtils;
	private String imagePath;
	
	/**
	 * The list is held by reference, so changes to it show once rows are bound again.
	 */
	public SearchResult1Adapter(Context context,
			ArrayList<ArrayList<SearchResultVo.DataList>> searchResultVos,String imagePath) {
		super();
		this.context = context;
		this.searchResultVos = searchResultVos;
		
		//=====图片缓存
		bitmapUtils=new xUtilsImageLoader(context);
		this.imagePath=imagePath;
	}

	@Override
	public int getCount() {
		// Counts rows, not results: seven results paired as 2+2+2+1 give 4.
		return searchResultVos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole inner list for the row, not a single result.
		return searchResultVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holdView;
		// A fresh row is inflated only when no recycled view is passed; the holder caches both
		// cells' views, including the badge containers.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_item_search_result1, null);
			holdView = new ViewHolder();
			holdView.layout1=(LinearLayout) convertView.findViewById(R.id.item_search_result_layout1);
			//====增加优惠图标布局
			holdView.layout1Layout=(LinearLayout) convertView.findViewById(R.id.item_search_result_layout1_layout);
			holdView.iv1=(ImageView) convertView.findViewById(R.id.item_search_result_img1);
			holdView.title1=(TextView) convertView.findViewById(R.id.item_search_result_title1);
			holdView.money1=(TextView) convertView.findViewById(R.id.item_search_result_money1);
			holdView.layout2=(LinearLayout) convertView.findViewById(R.id.item_search_result_layout2);
			//====增加优惠图标布局
			holdView.layout2Layout=(LinearLayout) convertView.findViewById(R.id.item_search_result_layout2_layout);
			holdView.iv2=(ImageView) convertView.findViewById(R.id.item_search_result_img2);
			holdView.title2=(TextView) convertView.findViewById(R.id.item_search_result_title2);
			holdView.money2=(TextView) convertView.findViewById(R.id.item_search_result_money2);
			convertView.setTag(holdView);
		} else {
			holdView = (ViewHolder) convertView.getTag();
		}
		
		// URLs starting with "http" are used as given; other values get imagePath prepended. An
		// empty one clears the recycled cell's image.
		if(!TextUtils.isEmpty((searchResultVos.get(position).get(0).getIMG_URL()))){
			if(searchResultVos.get(position).get(0).getIMG_URL().startsWith("http")){
				
				bitmapUtils.display(holdView.iv1,searchResultVos.get(position).get(0).getIMG_URL());
			}else{
				bitmapUtils.display(holdView.iv1,imagePath+searchResultVos.get(position).get(0).getIMG_URL());
			}
		}else{
			holdView.iv1.setImageDrawable(null);
		}
		
		holdView.title1.setText(searchResultVos.get(position).get(0).getPRODUCT_NAME());
		// MONEY is shown as given, with no currency sign added.
		holdView.money1.setText(searchResultVos.get(position).get(0).getMONEY());
		
		//======增加优惠图标
		holdView.layout1Layout.removeAllViews();
		// The badge container is cleared just above because rows are recycled; without that,
		// badges from earlier results would pile up. Each badge is 20dp square with a 5dp right
		// margin, and its URL is loaded as given, without imagePath. A result without discount info
		// has no badges.
		if(searchResultVos.get(position).get(0).getPREFERENTIAL_INFO()!=null){
			for(int i=0;i<searchResultVos.get(position).get(0).getPREFERENTIAL_INFO().size();i++){
				ImageView imageView=new ImageView(context);
				bitmapUtils.display(imageView, searchResultVos.get(position).get(0).getPREFERENTIAL_INFO().get(i).getIMG_URL());
				LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(UniversalUtils.dip2px(context, 20), UniversalUtils.dip2px(context, 20));
				layoutParams.rightMargin=UniversalUtils.dip2px(context, 5); 
				imageView.setLayoutParams(layoutParams);
				holdView.layout1Layout.addView(imageView);
			}
		}
		
		//=======手机卡跳转
		if(searchResultVos.get(position).get(0).getONLINE_TYPE().equals("type3")||searchResultVos.get(position).get(0).getONLINE_TYPE().equals("type4")){
			// The link rides on the cell's tag so the listener reads it from the clicked view;
			// ONLINE_TYPE is dereferenced here, so every result must carry one.
			holdView.layout1.setTag(searchResultVos.get(position).get(0).getLINK());
			holdView.layout1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent=new Intent(context,WebViewActivity.class);
					// isActivity is passed as true with every link opened from this adapter.
					intent.putExtra("url", v.getTag().toString());
					intent.putExtra("isActivity", true);
					context.startActivity(intent);
				}
			});
		}else {
			// Otherwise the tag holds the row position, overwriting any link a previous binding
			// left on a recycled cell.
			holdView.layout1.setTag(position);
			holdView.layout1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The row is read back from the tag and looked up in the list at click time,
					// so the click follows whatever the list holds at that index then.
					int postion = Integer.parseInt(v.getTag().toString());
					Intent intent=new Intent(context,YuYuePhoneDetailsActivity.class);
					intent.putExtra("BH_MOBILE_ID", searchResultVos.get(postion).get(0).getBH_MOBILE_ID());
					
					context.startActivity(intent);
				}
			});
		}
		
		// A second entry fills the right cell; any entries past index 1 are not shown.
		if(searchResultVos.get(position).size()>1){
			holdView.layout2.setVisibility(View.VISIBLE);
			
			if(!TextUtils.isEmpty(searchResultVos.get(position).get(1).getIMG_URL())){
				
				if(searchResultVos.get(position).get(1).getIMG_URL().startsWith("http")){
					bitmapUtils.display(holdView.iv2, searchResultVos.get(position).get(1).getIMG_URL());
				}else{
					bitmapUtils.display(holdView.iv2, imagePath+searchResultVos.get(position).get(1).getIMG_URL());
				}
			}else{
				holdView.iv2.setImageDrawable(null);
			}
			
			holdView.title2.setText(searchResultVos.get(position).get(1).getPRODUCT_NAME());
			holdView.money2.setText(searchResultVos.get(position).get(1).getMONEY());
			
			//======增加优惠图标
			holdView.layout2Layout.removeAllViews();
			if(searchResultVos.get(position).get(1).getPREFERENTIAL_INFO()!=null){
				for(int i=0;i<searchResultVos.get(position).get(1).getPREFERENTIAL_INFO().size();i++){
					ImageView imageView=new ImageView(context);
					bitmapUtils.display(imageView, searchResultVos.get(position).get(1).getPREFERENTIAL_INFO().get(i).getIMG_URL());
					LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(UniversalUtils.dip2px(context, 20), UniversalUtils.dip2px(context, 20));
					layoutParams.rightMargin=UniversalUtils.dip2px(context, 5); 
					imageView.setLayoutParams(layoutParams);
					holdView.layout2Layout.addView(imageView);
				}
			}
			
			//=======手机卡跳转
			if(searchResultVos.get(position).get(1).getONLINE_TYPE().equals("type3")||searchResultVos.get(position).get(1).getONLINE_TYPE().equals("type4")){
				
				// The right cell opens the link for the same types as the left one.
				holdView.layout2.setTag(searchResultVos.get(position).get(1).getLINK());
				holdView.layout2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent=new Intent(context,WebViewActivity.class);
						intent.putExtra("url", v.getTag().toString());
						intent.putExtra("isActivity", true);
						context.startActivity(intent);
					}
				});
			}else {
				// The row position is stored so the listener can look up index 1 of that same row
				// when clicked.
				holdView.layout2.setTag(position);
				holdView.layout2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						int postion = Integer.parseInt(v.getTag().toString());
						Intent intent=new Intent(context,YuYuePhoneDetailsActivity.class);
						intent.putExtra("BH_MOBILE_ID", searchResultVos.get(postion).get(1).getBH_MOBILE_ID());
						context.startActivity(intent);
					}
				});
			}
			
		}else{
			// INVISIBLE rather than GONE keeps the right cell's space in the layout.
			holdView.layout2.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Holds both cells' containers, badge rows, images, names and prices, so rebinding skips view
	 * lookups.
	 */
	class ViewHolder {
		
		private LinearLayout layout1;
		private LinearLayout layout1Layout;
		private ImageView iv1;
		private TextView title1;
		private TextView money1;
		private LinearLayout layout2;
		private LinearLayout layout2Layout;
		private ImageView iv2;
		private TextView title2;
		private TextView money2;
		
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * A new prefix affects only cells bound afterwards; images already shown keep the old URL.
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	
	
}
