/*
 * Holds one display entry, with a code, name, image, description, link, show type, id and show
 * index, all as Strings. It uses plain getters and setters with no checks, so unset fields stay
 * null.
 */
package com.telnonor.unicom.vo.mine;

/**
 * Unlike SearchResultVo, this class does not implement Serializable.
 */
public class ModleVo {
	private String DISCOVER_CODE;
	private String DISCOVER_NAME;
	private String IMG_URL;
	/** 详细页面描述 **/
	private String DESCRIPTION;
	private String LINK;
	private String SHOW_TYPE;
	
	private String ID;
	
	/**
	 * Held as text, so when compared as Strings "10" comes before "9"; numeric ordering needs
	 * parsing first.
	 */
	private String SHOW_INDEX;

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

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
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
	
}
