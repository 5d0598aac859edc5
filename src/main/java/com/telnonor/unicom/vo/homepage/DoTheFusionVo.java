package com.telnonor.unicom.vo.homepage;

import java.util.ArrayList;

/**
 * 合约惠千家
 * 
 */
public class DoTheFusionVo{
	/**
	 * showCount is a string and is null until set. Integer.parseInt throws on null or non-numeric
	 * text, so guard it before using it as a number.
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
	 * This field is declared after its accessors, which Java allows. It is null until set, and the
	 * getter returns this list itself, not a copy.
	 */
	private ArrayList<DataList> pageDataList;

	/**
	 * DataList is an inner, non-static class. Each instance holds a reference to a DoTheFusionVo
	 * and can only be created as outer.new DataList(). Neither class is Serializable.
	 */
	public class DataList{
		private String ID;
		private String IMG_URL;
		private String NAME;
		private String GOODS_TYPE;
		/**
		 * PRICE is kept as text and must be converted before any arithmetic or numeric sort.
		 */
		private String PRICE;
		private String LINK;
		private String CONTENT;
		private String ONLINE_TYPE;
		
		/**
		 * @return id
		 */
		public String getID() {
			return ID;
		}
		/**
		 * @param id 要设置的 id
		 */
		public void setID(String id) {
			this.ID = id;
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
			this.IMG_URL = img_url;
		}
		/**
		 * @return name
		 */
		public String getNAME() {
			return NAME;
		}
		/**
		 * @param name 要设置的 name
		 */
		public void setNAME(String name) {
			this.NAME = name;
		}
		/**
		 * @return goods_type
		 */
		public String getGOODS_TYPE() {
			return GOODS_TYPE;
		}
		/**
		 * @param goods_type 要设置的 goods_type
		 */
		public void setGOODS_TYPE(String goods_type) {
			this.GOODS_TYPE = goods_type;
		}
		/**
		 * @return price
		 */
		public String getPRICE() {
			return PRICE;
		}
		/**
		 * @param price 要设置的 price
		 */
		public void setPRICE(String price) {
			this.PRICE = price;
		}
		/**
		 * @return link
		 */
		public String getLINK() {
			return LINK;
		}
		/**
		 * @param link 要设置的 link
		 */
		public void setLINK(String link) {
			this.LINK = link;
		}
		/**
		 * @return content
		 */
		public String getCONTENT() {
			return CONTENT;
		}
		/**
		 * @param content 要设置的 content
		 */
		public void setCONTENT(String content) {
			this.CONTENT = content;
		}
		public String getONLINE_TYPE() {
			return ONLINE_TYPE;
		}
		public void setONLINE_TYPE(String oNLINE_TYPE) {
			ONLINE_TYPE = oNLINE_TYPE;
		}
		
		
	}
}
