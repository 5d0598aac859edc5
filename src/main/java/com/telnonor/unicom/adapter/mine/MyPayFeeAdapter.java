/*
 * Lists fee payment records: getView inflates or recycles a row, keeps its three text views in a
 * ViewHolder, and writes the record's PAYDATE, PAYACCESS and PAYAACCOUNT into them.
 */
package com.telnonor.unicom.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.vo.mine.MyPayFeeVo;

import java.util.ArrayList;

/**
 * 接 口：我的费用缴纳的适配器
 */
public class MyPayFeeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is held directly; getCount and getView read it on every call, so it must
	 * not be null.
	 */
	private ArrayList<MyPayFeeVo.Data> myPayFeeVos = null;

	/**
	 * 构造函数
	 * @param context
	 * @param myPayFeeVos
	 */
	public MyPayFeeAdapter(Context context, ArrayList<MyPayFeeVo.Data> myPayFeeVos) {
		this.context = context;
		this.myPayFeeVos = myPayFeeVos;
	}

	@Override
	public int getCount() {
		return myPayFeeVos.size();
	}

	@Override
	public Object getItem(int position) {
		return myPayFeeVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holdView = null;
		if (convertView == null) {
			// Inflated only when no recycled row is offered; the holder goes into the tag for
			// later reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_my_pay_fee, null);
			holdView = new ViewHolder();
			holdView.time = (TextView) convertView.findViewById(R.id.item_my_pay_fee_time);
			holdView.content = (TextView) convertView.findViewById(R.id.item_my_pay_fee_content);
			holdView.money = (TextView) convertView.findViewById(R.id.item_my_pay_fee_money);
			convertView.setTag(holdView);
		} else {
			holdView = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every bind, so a recycled row never keeps the previous
		// record's text.
		holdView.time.setText(myPayFeeVos.get(position).getPAYDATE());
		holdView.content.setText(myPayFeeVos.get(position).getPAYACCESS());
		holdView.money.setText(myPayFeeVos.get(position).getPAYAACCOUNT());
		return convertView;
	}

	class ViewHolder {
		private TextView time, content, money;
	}
}
