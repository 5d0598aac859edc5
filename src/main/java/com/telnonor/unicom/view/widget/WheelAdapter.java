package com.telnonor.unicom.view.widget;

/**
 * 用于提供要显示的数据类接口。
 * 滚动中的每一项都提供了数据。
 */
public interface WheelAdapter {
    /**
     * 获取单个项目，相当于一行数据
     * @param index 要获取的项目的索引
     * @return 数据项目或者null
     */
    public String getItem(int index);
    
    /**
     * 获取数据集合中的项的数量
     * @return 项的数量
     */
    public int getItemsCount();
    
    /**
     * 获取数据集合中，最长字符串的长度
     * @return 最长字符串的长度
     */
    public int getMaximumLength();
}
