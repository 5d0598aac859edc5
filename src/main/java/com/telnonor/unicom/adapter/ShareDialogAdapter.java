/*
 * Fills a share dialog grid in which each GridViewVo becomes a cell with an icon and a label.
 * Recycled cells keep their looked-up views in a ViewHolder held in the tag.
 */
package com.telnonor.unicom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.vo.GridViewVo;

import java.util.ArrayList;

public class ShareDialogAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GridViewVo> gridViews;

	public ShareDialogAdapter(Context context, ArrayList<GridViewVo> gridViews) {
		this.context = context;
		this.gridViews = gridViews;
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
		final ViewHolder holdView;
		// Only a new cell inflates grid_item_share and looks up its two views. A reused cell gets
		// them back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_item_share, null);
			holdView = new ViewHolder();
			holdView.iv = (ImageView) convertView
					.findViewById(R.id.grid_item_share_iv);
			holdView.tv = (TextView) convertView
					.findViewById(R.id.grid_item_share_tv);
			convertView.setTag(holdView);
		} else {
			holdView = (ViewHolder) convertView.getTag();
		}
		GridViewVo gridViewVo = gridViews.get(position);
		// getImg is used as a drawable resource id, so it must name a packaged resource.
		holdView.iv.setImageResource(gridViewVo.getImg());
		// Both the icon and the label are rewritten on every call, so a recycled cell never keeps
		// the previous item's icon or label.
		holdView.tv.setText(gridViewVo.getName());
		return convertView;
	}

	/**
	 * Holds the two views found once at inflation.
	 */
	class ViewHolder {
		private ImageView iv;
		private TextView tv;
	}
}
