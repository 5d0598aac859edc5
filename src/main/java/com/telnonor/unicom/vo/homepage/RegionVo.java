package com.telnonor.unicom.vo.homepage;

/**
 * 地区, kept in the local database
 * 
 */
@SuppressWarnings("javadoc")
public class RegionVo {
	private int id;
	private String NAME;
	private String ZD_ID;

	public String getNAME() {
		return NAME;
	}
	public String getZD_ID() {
		return ZD_ID;
	}
}
