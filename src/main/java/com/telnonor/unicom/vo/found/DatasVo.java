/*
 * The discovery page's function list response: result, errMsg and imagePath, plus a datas list of
 * ModleVo items.
 */
package com.telnonor.unicom.vo.found;

import java.util.ArrayList;

/**
 * 发现页面的功能列表
 * 
 */
@SuppressWarnings("javadoc")
public class DatasVo {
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
