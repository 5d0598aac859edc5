/*
 * Holds one navigation module record as eight String fields, each read and written through its own
 * getter and setter pair with no validation, conversion or defaults, so a field stays null until
 * its setter runs.
 */
package com.telnonor.unicom.vo.found;

/**
 * 功能导航模块
 * 
 */
@SuppressWarnings("javadoc")
public class ModleVo {
	/**
	 * Every field, including SHOW_INDEX, is kept as text, so a caller that orders modules by
	 * position must parse the value itself and handle null or non-numeric content.
	 */
	private String DISCOVER_CODE;
	private String DISCOVER_NAME;
	private String IMG_URL;
	private String LINK;
	private String SHOW_TYPE;
	private String ID;
	private String SHOW_INDEX;
	private String DESCRIPTION;
	
	public String getDISCOVER_CODE() {
		return DISCOVER_CODE;
	}
	public void setDISCOVER_CODE(String dISCOVER_CODE) {
		DISCOVER_CODE = dISCOVER_CODE;
	}
	public String getDISCOVER_NAME() {
		return DISCOVER_NAME;
	}
	public void setDISCOVER_NAME(String dISCOVER_NAME) {
		DISCOVER_NAME = dISCOVER_NAME;
	}
	public String getIMG_URL() {
		return IMG_URL;
	}
	public void setIMG_URL(String iMG_URL) {
		IMG_URL = iMG_URL;
	}
	public String getLINK() {
		return LINK;
	}
	public void setLINK(String lINK) {
		LINK = lINK;
	}
	public String getSHOW_TYPE() {
		return SHOW_TYPE;
	}
	public void setSHOW_TYPE(String sHOW_TYPE) {
		SHOW_TYPE = sHOW_TYPE;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getSHOW_INDEX() {
		return SHOW_INDEX;
	}
	public void setSHOW_INDEX(String sHOW_INDEX) {
		SHOW_INDEX = sHOW_INDEX;
	}
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	
}
