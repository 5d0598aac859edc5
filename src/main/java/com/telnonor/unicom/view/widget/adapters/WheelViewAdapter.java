package com.telnonor.unicom.view.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可枚举由滚轮使用的数据的对象
 */
public interface WheelViewAdapter {
	/**
	 * 获取单个滚轮条目视图
	 *
	 * @param index 条目索引
	 * @param cachedView 即将被返回的缓存空间，如果为空则只返回适配器创建的视图
	 * @param parent 父对象
	 * @return 索引指定的条目视图
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * 获取滚轮条目的数量
	 * @return 条目的数量
	 */
	public int getItemsCount();
	
	/**
	 * 获取文本空条目
	 * @param convertView 重复使用的视图
	 * @param parent 父组合
	 * @return 滚轮的空的文本条目
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册一个观察者，当相关的数据改变，或者适配器所依靠的视图有效或者无效时，都会收到通知
	 * @param observer 要注册的监听者
	 * @see #unregisterDataSetObserver(DataSetObserver)
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 反注册一个监听者，不再接收数据改变的通知。
	 * @param observer 要反注册的监听者
	 * @see #registerDataSetObserver(DataSetObserver)
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
