package com.telnonor.unicom.view.widget;

/**
 * 滚轮滚动监听器接口
 * 
 */
@SuppressWarnings("javadoc")
public interface OnWheelScrollListener {
    /**
     * 当用户拖动滚轮开始时调用
     * @param wheel 被拖动的滚轮
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 当用户结束拖动滚轮时调用
     * @param wheel 已滚动停止的滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
