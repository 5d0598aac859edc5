/*
 * Lists region names for a popup window, with one TextView row per RegionVo, and reuses recycled
 * rows through a ViewHolder kept in the row tag.
 */
package com.telnonor.unicom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.vo.homepage.RegionVo;

import java.util.ArrayList;

public class PopupWindowAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RegionVo> regionVos;

	public PopupWindowAdapter(Context context, ArrayList<RegionVo> regionVos) {
		this.context = context;
		this.regionVos = regionVos;
	}

	@Override
	public int getCount() {
		return regionVos.size();
	}

	@Override
	public Object getItem(int position) {
		return regionVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The index doubles as the id, so an id follows the position rather than the region.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holdView;
		// On first use the row is inflated and its TextView is cached. Recycled rows read the
		// cached view back from the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_popupwindow, null);
			holdView = new ViewHolder();
			holdView.tv = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holdView);
		} else {
			holdView = (ViewHolder) convertView.getTag();
		}
		// Set on every call because a recycled row still shows its previous region.
		holdView.tv.setText(regionVos.get(position).getNAME());
		return convertView;
	}

	class ViewHolder {
		private TextView tv;
	}
}
