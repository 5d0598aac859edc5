/*
 * Pairs a NAME string with a DataVo list, both read through getters; getDATA returns the held list
 * itself.
 */
package com.telnonor.unicom.vo.service;

import java.util.ArrayList;

/**
 * 服务页面的一组功能
 * 
 */
@SuppressWarnings("javadoc")
public class DatasChildVo {
	private String NAME;
	private ArrayList<DataVo> DATA;

	public String getNAME() {
		return NAME;
	}
	public ArrayList<DataVo> getDATA() {
		return DATA;
	}
}
