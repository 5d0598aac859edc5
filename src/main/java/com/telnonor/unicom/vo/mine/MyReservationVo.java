/*
 * Holds one page of reservations: a count kept as text and a list of DataList rows. Each row gives
 * a reservation's id, date, status and online type, plus the reserved goods' id, title and image.
 * The accessors only store and return values.
 */
package com.telnonor.unicom.vo.mine;

import java.util.ArrayList;

public class MyReservationVo {
	private String showCount;

	public String getShowCount() {
		return showCount;
	}

	public void setShowCount(String showCount) {
		this.showCount = showCount;
	}

	/**
	 * Bound to an enclosing MyReservationVo as a non-static inner class, so instances are made
	 * with outer.new DataList().
	 */
	public class DataList {
		private String ONLINE_TYPE;
		private String ID;
		private String CREATE_DATE;
		private String STATUS;
		/** 商品ID **/
		private String GOODS_ID;
		private String TITLE;
		/** 商品图片**/
		private String IMG_URL;

		public String getGOODS_ID() {
			return GOODS_ID;
		}

		public void setGOODS_ID(String gOODS_ID) {
			GOODS_ID = gOODS_ID;
		}

		public String getTITLE() {
			return TITLE;
		}

		public void setTITLE(String tITLE) {
			TITLE = tITLE;
		}

		public String getIMG_URL() {
			return IMG_URL;
		}

		public void setIMG_URL(String iMG_URL) {
			IMG_URL = iMG_URL;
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

		public String getONLINE_TYPE() {
			return ONLINE_TYPE;
		}

		public void setONLINE_TYPE(String oNLINE_TYPE) {
			ONLINE_TYPE = oNLINE_TYPE;
		}

	}

	/**
	 * Starts null. setPageDataList stores the caller's list reference, so later changes to that
	 * list show up here.
	 */
	private ArrayList<DataList> pageDataList;

	public ArrayList<DataList> getPageDataList() {
		return pageDataList;
	}

	public void setPageDataList(ArrayList<DataList> pageDataList) {
		this.pageDataList = pageDataList;
	}

}
