/*
 * Fills a list with message rows showing title, description and creation time, reusing each
 * inflated row through a ViewHolder kept in the view's tag. The creation time arrives as a string
 * of epoch milliseconds and is formatted each time a row is bound.
 */
package com.telnonor.unicom.adapter.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.vo.homepage.MessageDataListVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MessageChildAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<MessageDataListVo> messageVos;

	public MessageChildAdapter(Context context,
			ArrayList<MessageDataListVo> messageVos) {
		super();
		this.context = context;
		this.messageVos = messageVos;
	}

	@Override
	public int getCount() {
		return messageVos.size();
	}

	@Override
	public Object getItem(int position) {
		return messageVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holdView;
		// A row is inflated only when no recycled view comes in; the holder caches the three text
		// views so rebinding skips the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_message_child, null);
			holdView = new ViewHolder();
			holdView.title=(TextView) convertView.findViewById(R.id.item_message_child_title);
			holdView.content=(TextView) convertView.findViewById(R.id.item_message_child_content);
			holdView.time=(TextView) convertView.findViewById(R.id.item_message_child_time);
			convertView.setTag(holdView);
		} else {
			holdView = (ViewHolder) convertView.getTag();
		}
		holdView.title.setText(messageVos.get(position).getTITLE());
		holdView.content.setText(messageVos.get(position).getDISCRIPT());
		// CREATE_DATE must be a decimal millisecond count, since Long.parseLong throws
		// NumberFormatException on anything else such as "abc". For example "60000" is one minute
		// after the epoch, shown in the device's default time zone.
		if(!TextUtils.isEmpty(messageVos.get(position).getCREATE_DATE()))
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//指定格式
		    String time=sdf.format(Long.parseLong(messageVos.get(position).getCREATE_DATE()));
		    holdView.time.setText(time);
		    // a recycled row may have hidden the time earlier
		    holdView.time.setVisibility(View.VISIBLE);
		} 
		else
		{
			holdView.time.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	class ViewHolder {
		// 标题
		private TextView title;
		// 内容
		private TextView content;
		// 时间
		private TextView time;
	}
}
