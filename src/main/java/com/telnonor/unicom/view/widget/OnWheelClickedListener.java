package com.telnonor.unicom.view.widget;

/**
 * 滚轮点击监听器，当用户点击或者拖动滚轮时触发
 */
public interface OnWheelClickedListener {
    /**
     * 滚轮条目点击时调用
     * @param wheel 这个条目对应的滚轮
     * @param itemIndex 被点击条目的序列号
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
