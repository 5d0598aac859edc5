package com.telnonor.unicom.view.widget;

/**
 *  滚轮改变监听器，当用户使用滚轮时激发
 */
public interface OnWheelChangedListener {
	/**
	 * 滚轮值改变时调用
	 * 
	 * @param wheel 正在改变的滚轮
	 * @param oldValue 旧值
	 * @param newValue 新值
	 */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
