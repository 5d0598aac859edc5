package com.telnonor.unicom.vo.homepage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 联通e讯
 * 
 */
public class MessageVo implements Serializable{
	/**
	 * showCount is a string and must be parsed before numeric use.
	 */
	private String showCount;//显示条数
	/**
	 * @return showCount
	 */
	public String getShowCount() {
		return showCount;
	}
	/**
	 * @param showCount 要设置的 showCount
	 */
	public void setShowCount(String showCount) {
		this.showCount = showCount;
	}
	/**
	 * @return pageDataList
	 */
	public ArrayList<MessageDataListVo> getPageDataList() {
		return pageDataList;
	}
	/**
	 * @param pageDataList 要设置的 pageDataList
	 */
	public void setPageDataList(ArrayList<MessageDataListVo> pageDataList) {
		this.pageDataList = pageDataList;
	}

	/**
	 * ArrayList is Serializable, but writing this object succeeds only if every MessageDataListVo
	 * in the list is Serializable too.
	 */
	private ArrayList<MessageDataListVo> pageDataList;
}
