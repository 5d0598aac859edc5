package com.telnonor.unicom.vo.homepage;

import java.util.ArrayList;

/**
 * 附近营业厅
 * 
 */
public class NearTheBusinessVo{
	/**
	 * showCount is text and is null until set; parse it before using it as a count.
	 */
	private String showCount;//显示条数
	/**
	 * @return showCount
	 */
	public String getShowCount() {
		return showCount;
	}
	/**
	 * @param showCount 要设置的 showCount
	 */
	public void setShowCount(String showCount) {
		this.showCount = showCount;
	}
	/**
	 * @return pageDataList
	 */
	public ArrayList<DataList> getPageDataList() {
		return pageDataList;
	}
	/**
	 * @param pageDataList 要设置的 pageDataList
	 */
	public void setPageDataList(ArrayList<DataList> pageDataList) {
		this.pageDataList = pageDataList;
	}

	/**
	 * This list is null until set, and the getter returns it directly, not a copy.
	 */
	private ArrayList<DataList> pageDataList;

	/**
	 * DataList is an inner, non-static class. Each instance holds a reference to its
	 * NearTheBusinessVo and is created as outer.new DataList(). Neither class is Serializable.
	 */
	public class DataList{
		private String IMG_URL;
		private String EPNAME;
		private String ID;
		/**
		 * DISTANCE is text. Parse it before sorting by distance, since text order puts "10" before
		 * "9".
		 */
		private String DISTANCE;
		private String EPADDRESS;
		private String EPLINKTELPHONE;
		/**
		 * @return distance
		 */
		public String getDISTANCE() {
			return DISTANCE;
		}
		/**
		 * @param distance 要设置的 distance
		 */
		public void setDISTANCE(String distance) {
			DISTANCE = distance;
		}
		/**
		 * @return img_url
		 */
		public String getIMG_URL() {
			return IMG_URL;
		}
		/**
		 * @param img_url 要设置的 img_url
		 */
		public void setIMG_URL(String img_url) {
			IMG_URL = img_url;
		}
		/**
		 * @return epname
		 */
		public String getEPNAME() {
			return EPNAME;
		}
		/**
		 * @param ePNAME 要设置的 epname
		 */
		public void setEPNAME(String ePNAME) {
			EPNAME = ePNAME;
		}
		/**
		 * @return id
		 */
		public String getID() {
			return ID;
		}
		/**
		 * @param iD 要设置的 id
		 */
		public void setID(String iD) {
			ID = iD;
		}
		/**
		 * @return epaddress
		 */
		public String getEPADDRESS() {
			return EPADDRESS;
		}
		/**
		 * @param ePADDRESS 要设置的 epaddress
		 */
		public void setEPADDRESS(String ePADDRESS) {
			EPADDRESS = ePADDRESS;
		}
		/**
		 * @return Eplinktelphone
		 */
		public String getEPLINKTELPHONE() {
			return EPLINKTELPHONE;
		}
		/**
		 * @param ePLINKTELPHONE 要设置的 eplinktelphone
		 */
		public void setEPLINKTELPHONE(String ePLINKTELPHONE) {
			EPLINKTELPHONE = ePLINKTELPHONE;
		}
	}
}
