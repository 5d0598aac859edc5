/*
 * Holds one page of a member's collected items: a count kept as text and a list of DataList rows.
 * Each row pairs its own record fields (id, creator, date, status) with the collected product's
 * id, title, price, image and link. All members are plain getters and setters without checks, so
 * unset fields stay null.
 */
package com.telnonor.unicom.vo.mine;

import java.util.ArrayList;

public class MyCollectionVo {
	private String showCount;

	public String getShowCount() {
		return showCount;
	}

	public void setShowCount(String showCount) {
		this.showCount = showCount;
	}

	/**
	 * This is a non-static inner class, so each instance is bound to a MyCollectionVo and is
	 * created as outer.new DataList(). Neither class implements Serializable.
	 */
	public class DataList {
		private String CONTENT;
		private String ONLINE_TYPE;
		private String CREATE_USER;
		/**
		 * ID is this row's own id, kept apart from PRODUCT_ID, which holds the collected item's
		 * id.
		 */
		private String ID;
		private String CREATE_DATE;
		private String STATUS;
		private String TITLE;
		private String MEMBER_ID;
		/**
		 * PRICE is a String, so an amount keeps whatever text form it was set with.
		 */
		private String PRICE;
		/** 收藏图片 **/
		private String IMG_URL;
		/** 收藏商品ID **/
		private String PRODUCT_ID;
		/** 收藏商品详情链接 **/
		private String LINK;

		public String getIMG_URL() {
			return IMG_URL;
		}

		public void setIMG_URL(String iMG_URL) {
			IMG_URL = iMG_URL;
		}

		public String getPRODUCT_ID() {
			return PRODUCT_ID;
		}

		public void setPRODUCT_ID(String pRODUCT_ID) {
			PRODUCT_ID = pRODUCT_ID;
		}

		public String getLINK() {
			return LINK;
		}

		public void setLINK(String lINK) {
			LINK = lINK;
		}

		public String getCONTENT() {
			return CONTENT;
		}

		public void setCONTENT(String cONTENT) {
			CONTENT = cONTENT;
		}

		public String getONLINE_TYPE() {
			return ONLINE_TYPE;
		}

		public void setONLINE_TYPE(String oNLINE_TYPE) {
			ONLINE_TYPE = oNLINE_TYPE;
		}

		public String getCREATE_USER() {
			return CREATE_USER;
		}

		public void setCREATE_USER(String cREATE_USER) {
			CREATE_USER = cREATE_USER;
		}

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getCREATE_DATE() {
			return CREATE_DATE;
		}

		public void setCREATE_DATE(String cREATE_DATE) {
			CREATE_DATE = cREATE_DATE;
		}

		public String getSTATUS() {
			return STATUS;
		}

		public void setSTATUS(String sTATUS) {
			STATUS = sTATUS;
		}

		public String getTITLE() {
			return TITLE;
		}

		public void setTITLE(String tITLE) {
			TITLE = tITLE;
		}

		public String getMEMBER_ID() {
			return MEMBER_ID;
		}

		public void setMEMBER_ID(String mEMBER_ID) {
			MEMBER_ID = mEMBER_ID;
		}

		public String getPRICE() {
			return PRICE;
		}

		public void setPRICE(String pRICE) {
			PRICE = pRICE;
		}

	}

	/**
	 * Declared after the inner class but still an ordinary instance field. It starts null, and the
	 * getter returns the stored list itself rather than a copy.
	 */
	private ArrayList<DataList> pageDataList;

	public ArrayList<DataList> getPageDataList() {
		return pageDataList;
	}

	public void setPageDataList(ArrayList<DataList> pageDataList) {
		this.pageDataList = pageDataList;
	}

}
