/*
 * Shows fusion packages in a grid. Each cell has an image, a name, a price prefixed by "￥" and a
 * button. Tapping either the cell layout or the button opens GoodsDetailsActivity with the item's
 * ID and ONLINE_TYPE. Image URLs starting with "http" are loaded as given, and other URLs are
 * joined to imagePath, which setImagePath supplies.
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
import com.telnonor.unicom.activity.homepage.GoodsDetailsActivity;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.vo.homepage.DoTheFusionVo;

import java.util.ArrayList;

public class DoTheFusionAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DoTheFusionVo.DataList> doTheFusionVos;
	private xUtilsImageLoader bitmapUtils;
	/**
	 * Prefix for relative image URLs. It is null until setImagePath runs, so it should be set
	 * before the grid draws.
	 */
	private String imagePath;

	public DoTheFusionAdapter(Context context,
			ArrayList<DoTheFusionVo.DataList> doTheFusionVos) {
		this.context = context;
		this.doTheFusionVos = doTheFusionVos;
		bitmapUtils = new xUtilsImageLoader(context);
	}

	@Override
	public int getCount() {
		return doTheFusionVos.size();
	}

	@Override
	public Object getItem(int position) {
		return doTheFusionVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the click listeners created below can read it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holdView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_item_do_the_fusion, null);
			holdView = new ViewHolder();
			holdView.layout = (LinearLayout) convertView
					.findViewById(R.id.item_do_the_fusion_layout);
			holdView.iv = (ImageView) convertView
					.findViewById(R.id.item_do_the_fusion_img);
			holdView.title = (TextView) convertView
					.findViewById(R.id.item_do_the_fusion_title);
			holdView.money = (TextView) convertView
					.findViewById(R.id.item_do_the_fusion_money);
			holdView.bt = (Button) convertView
					.findViewById(R.id.item_do_the_fusion_bt);
			convertView.setTag(holdView);
		} else {
			holdView = (ViewHolder) convertView.getTag();
		}

		holdView.title.setText(doTheFusionVos.get(position).getNAME());
		// Example: a PRICE of "99" displays as "￥99".
		holdView.money.setText("￥" + doTheFusionVos.get(position).getPRICE());
		// Only non-empty URLs reach the loader. An empty URL leaves the image view as it was.
		if (!TextUtils.isEmpty(doTheFusionVos.get(position).getIMG_URL())) {
			if (doTheFusionVos.get(position).getIMG_URL().startsWith("http")) {
				bitmapUtils.display(holdView.iv, doTheFusionVos.get(position)
						.getIMG_URL());
			} else {
				bitmapUtils.display(holdView.iv, imagePath
						+ doTheFusionVos.get(position).getIMG_URL());
			}
		}

		// Each bind creates new listeners that capture this call's position and replace those from
		// the row's previous item, so a recycled cell opens the item it now shows.
		holdView.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailsActivity.class);
				intent.putExtra("id", doTheFusionVos.get(position).getID());
				intent.putExtra("ONLINE_TYPE", doTheFusionVos.get(position)
						.getONLINE_TYPE());
				context.startActivity(intent);
			}
		});
		// Sends the same extras as the cell click, so both targets lead to the same details
		// screen.
		holdView.bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailsActivity.class);
				intent.putExtra("id", doTheFusionVos.get(position).getID());
				intent.putExtra("ONLINE_TYPE", doTheFusionVos.get(position)
						.getONLINE_TYPE());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Affects only cells bound after the call.
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	class ViewHolder {
		private LinearLayout layout;
		private ImageView iv;
		private TextView title;
		private TextView money;
		private Button bt;

	}
}
