package com.telnonor.unicom.adapter.homepage;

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
import com.telnonor.unicom.vo.homepage.ProductVo;

import java.util.ArrayList;

/**
 * Product grid adapter with one cell per item; imagePath is the prefix put before relative image
 * URLs.
 */
public class HomePageChildTowAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<ProductVo.ProductListVo> productListVos;
	private xUtilsImageLoader bitmapUtils;
	private String imagePath;

	public HomePageChildTowAdapter(Context context,
			ArrayList<ProductVo.ProductListVo> productListVos,String imagePath) {
		super();
		this.context = context;
		this.productListVos = productListVos;
		this.imagePath=imagePath;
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
		// Child views are looked up once per inflated cell and kept in the tag, so recycled cells
		// skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_item_home_page_child1, null);
			holdView = new ViewHolder();
			holdView.iv1=(ImageView) convertView.findViewById(R.id.grid_item1_iv1);
			holdView.title1=(TextView) convertView.findViewById(R.id.grid_item1_content1);
			holdView.money1=(TextView) convertView.findViewById(R.id.grid_item1_money1);
			convertView.setTag(holdView);
		} else {
			holdView = (ViewHolder) convertView.getTag();
		}
		
		
		
		// The stroke background is applied only when the item has an image URL. URLs starting with
		// "http" are used as given; others get imagePath prepended. An empty URL clears the recycled
		// cell's image and background.
		if(!TextUtils.isEmpty(productListVos.get(position).getIMG_URL())){
			holdView.iv1.setBackgroundResource(R.drawable.img_stroke_bg);
			if(productListVos.get(position).getIMG_URL().startsWith("http")){
				bitmapUtils.display(holdView.iv1, productListVos.get(position).getIMG_URL());
			}else{
				bitmapUtils.display(holdView.iv1, imagePath+productListVos.get(position).getIMG_URL());
			}
		}else{
			holdView.iv1.setBackgroundResource(0);
			holdView.iv1.setImageDrawable(null);
		}
		
		holdView.title1.setText(productListVos.get(position).getNAME());
		
		// The price is shown after a "￥" sign only when it is non-empty; an empty one clears the
		// recycled cell's text.
		if(!TextUtils.isEmpty(productListVos.get(position).getPRICE())){
			holdView.money1.setText("￥"+productListVos.get(position).getPRICE());
		}else{
			holdView.money1.setText("");
		}

		return convertView;
	}
	
	class ViewHolder {
		private ImageView iv1;
		private TextView title1;
		private TextView money1;

	}
}
