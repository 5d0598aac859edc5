/*
 * A stored message with its id, title, description, content, creation time, read and collection
 * flags, and phone. MESS_TYPE and PHONE have setters but no getters here, and ISCOLLECTION has
 * both, so callers can mark a message read, collected or tied to a phone.
 */
package com.telnonor.unicom.vo.homepage;

import java.io.Serializable;

/**
 * 消息, kept in the local database; CREATE_DATE is in epoch milliseconds, MESS_TYPE "0" unread
 * and "1" read, ISCOLLECTION "1" when collected
 * 
 */
@SuppressWarnings("javadoc")
public class MessageDataListVo implements Serializable {
	/**
	 * The local database row key; this class gives it no accessor.
	 */
	private int id;
	private String MESSAGE_ID;
	private String TITLE;
	private String DISCRIPT;
	private String CONTENT;
	private String CREATE_DATE;
	private String MESS_TYPE;
	private String ISCOLLECTION;
	private String PHONE;

	public String getMESSAGE_ID() {
		return MESSAGE_ID;
	}
	public String getTITLE() {
		return TITLE;
	}
	public String getDISCRIPT() {
		return DISCRIPT;
	}
	public String getCONTENT() {
		return CONTENT;
	}
	public String getCREATE_DATE() {
		return CREATE_DATE;
	}
	public void setMESS_TYPE(String mESS_TYPE) {
		MESS_TYPE = mESS_TYPE;
	}
	public String getISCOLLECTION() {
		return ISCOLLECTION;
	}
	public void setISCOLLECTION(String iSCOLLECTION) {
		ISCOLLECTION = iSCOLLECTION;
	}
	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}
}
