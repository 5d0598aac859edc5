/*
 * One home-page discount entry with only an image URL and a link.
 */
package com.telnonor.unicom.vo.homepage;

/**
 * 首页优惠
 * 
 */
@SuppressWarnings("javadoc")
public class DiscountVo {
	private String IMG_URL;
	private String LINK;

	public String getIMG_URL() {
		return IMG_URL;
	}
	public String getLINK() {
		return LINK;
	}
}
