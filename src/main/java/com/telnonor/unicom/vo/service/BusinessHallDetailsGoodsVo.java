/*
 * Holds four string fields that are read through getters only; nothing in this class sets them, so
 * their values come from outside it.
 */
package com.telnonor.unicom.vo.service;

/**
 * 营业厅商品
 * 
 */
@SuppressWarnings("javadoc")
public class BusinessHallDetailsGoodsVo {
	private String BH_MOBILE_ID;
	private String NAME;
	private String PRICE;
	private String DESC_IMG;

	public String getBH_MOBILE_ID() {
		return BH_MOBILE_ID;
	}
	public String getNAME() {
		return NAME;
	}
	public String getPRICE() {
		return PRICE;
	}
	public String getDESC_IMG() {
		return DESC_IMG;
	}
}
