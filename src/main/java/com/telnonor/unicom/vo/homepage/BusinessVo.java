/*
 * One home-page business entry: an image URL, a name and a link, all read-only strings.
 */
package com.telnonor.unicom.vo.homepage;

/**
 * 首页业务
 * 
 */
@SuppressWarnings("javadoc")
public class BusinessVo {
	private String IMG_URL;
	private String NAME;
	private String LINK;

	public String getIMG_URL() {
		return IMG_URL;
	}
	public String getNAME() {
		return NAME;
	}
	public String getLINK() {
		return LINK;
	}
}
