/*
 * The mine page's function list response: result, errMsg and imagePath, plus a datas list of
 * ModleVo items.
 */
package com.telnonor.unicom.vo.mine;

import java.util.ArrayList;

/**
 * 我的页面的功能列表
 * 
 */
@SuppressWarnings("javadoc")
public class BottomListVo {
	private String result;
	private String errMsg;
	private String imagePath;
	private ArrayList<ModleVo> datas;

	public String getResult() {
		return result;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public String getImagePath() {
		return imagePath;
	}
	public ArrayList<ModleVo> getDatas() {
		return datas;
	}
}
