/*
 * Lists past search entries, one text row per HistorySearchContentVo. Each row's TextView is
 * cached in a ViewHolder on the view's tag so the row can be reused.
 */
package com.telnonor.unicom.adapter.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.vo.homepage.HistorySearchContentVo;

import java.util.ArrayList;

public class HistorySearchContentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, and getCount and getView read it on each call. Changes to the list appear
	 * once the adapter is notified.
	 */
	private ArrayList<HistorySearchContentVo> historySearchResultVos;

	public HistorySearchContentAdapter(Context context,
			ArrayList<HistorySearchContentVo> historySearchResultVos) {
		this.context = context;
		this.historySearchResultVos = historySearchResultVos;
	}

	@Override
	public int getCount() {
		return historySearchResultVos.size();
	}

	@Override
	public Object getItem(int position) {
		return historySearchResultVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holdView;
		// Only new rows inflate view_history_search_result_text and look up R.id.text. Recycled
		// rows fetch the holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_history_search_result_text, null);
			holdView = new ViewHolder();
			holdView.name = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holdView);
		} else {
			holdView = (ViewHolder) convertView.getTag();
		}

		// Set on each bind because a recycled row still shows the previous entry's name.
		holdView.name.setText(historySearchResultVos.get(position).getName());

		return convertView;
	}

	class ViewHolder {
		private TextView name;
	}
}
