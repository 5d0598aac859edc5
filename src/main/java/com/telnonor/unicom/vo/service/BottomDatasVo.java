/*
 * The service page's grouped functions response: result, errMsg and imagePath, plus a datas list
 * of DatasChildVo groups.
 */
package com.telnonor.unicom.vo.service;

import java.util.ArrayList;

/**
 * 服务页面的功能分组
 * 
 */
@SuppressWarnings("javadoc")
public class BottomDatasVo {
	private String result;
	private String errMsg;
	private String imagePath;
	private ArrayList<DatasChildVo> datas;

	public String getResult() {
		return result;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public String getImagePath() {
		return imagePath;
	}
	public ArrayList<DatasChildVo> getDatas() {
		return datas;
	}
}
