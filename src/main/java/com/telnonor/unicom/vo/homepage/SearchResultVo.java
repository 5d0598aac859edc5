/*
 * Holds one page of search results: a count kept as text and a list of DataList rows. Each row
 * carries product fields plus two nested lists, SERVICE_INFO of LabelVo entries and
 * PREFERENTIAL_INFO of PreferentialVo entries. Every type here is a plain holder with paired
 * getters and setters and no checks, so any field stays null until it is set. DataList, LabelVo
 * and PreferentialVo are non-static inner classes, so creating one with new needs an enclosing
 * instance, for example outer.new DataList().
 */
package com.telnonor.unicom.vo.homepage;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResultVo implements Serializable {
	/**
	 * Kept as a String, so callers must parse it themselves; nothing in this class ties it to the
	 * size of pageDataList.
	 */
	private String showCount;
	private ArrayList<DataList> pageDataList;

	public String getShowCount() {
		return showCount;
	}

	public void setShowCount(String showCount) {
		this.showCount = showCount;
	}

	/**
	 * Serializing a DataList also serializes the SearchResultVo it is bound to, because every
	 * inner instance holds a hidden reference to its enclosing object. Both classes implement
	 * Serializable, which lets that succeed.
	 */
	public class DataList implements Serializable {
		/**
		 * Field names are upper case with underscores, and each accessor repeats the name exactly.
		 * JavaBeans introspection of getSOURCE_NAME therefore yields the property SOURCE_NAME
		 * unchanged, since a name whose first two letters are capitals is not decapitalized.
		 */
		private String SOURCE_NAME;
		private String DISTANCE;
		private String MOBILE_ID;

		/** 标签 */
		private ArrayList<LabelVo> SERVICE_INFO;
		/**
		 * MONEY and the other amounts in this row are Strings, so no numeric format or range is
		 * enforced when they are set.
		 */
		private String MONEY;
		private String IMG_URL;
		private String PRODUCT_NAME;
		private ArrayList<PreferentialVo> PREFERENTIAL_INFO;
		private String LINK;

		/** 商品编号 **/
		private String BH_MOBILE_ID;
		
		/** 商品状态 **/
		private String STATUS;
		
		/** 线上下  **/
		private String ONLINE_TYPE;
		
		/** 低消金额  **/
		private String MONEY_TYPE3;
		private String MONEY_TYPE1;
		
		/**融合优惠价格  **/
		private String FUSION_PRICE;

		/**低消商品ID**/
		private String MOBILE_ID_TYPE3;
		
		private String MOBILE_ID_TYPE1;
		
		public String getMOBILE_ID() {
			return MOBILE_ID;
		}

		public void setMOBILE_ID(String mOBILE_ID) {
			MOBILE_ID = mOBILE_ID;
		}

		public String getIMG_URL() {
			return IMG_URL;
		}

		public void setIMG_URL(String iMG_URL) {
			IMG_URL = iMG_URL;
		}

		public String getPRODUCT_NAME() {
			return PRODUCT_NAME;
		}

		public void setPRODUCT_NAME(String pRODUCT_NAME) {
			PRODUCT_NAME = pRODUCT_NAME;
		}

		/**
		 * Returns the stored list itself rather than a copy, so edits made through the result
		 * change this row.
		 */
		public ArrayList<PreferentialVo> getPREFERENTIAL_INFO() {
			return PREFERENTIAL_INFO;
		}

		public void setPREFERENTIAL_INFO(
				ArrayList<PreferentialVo> pREFERENTIAL_INFO) {
			PREFERENTIAL_INFO = pREFERENTIAL_INFO;
		}

		public String getSOURCE_NAME() {
			return SOURCE_NAME;
		}

		public void setSOURCE_NAME(String sOURCE_NAME) {
			SOURCE_NAME = sOURCE_NAME;
		}

		public String getDISTANCE() {
			return DISTANCE;
		}

		public void setDISTANCE(String dISTANCE) {
			DISTANCE = dISTANCE;
		}

		public ArrayList<LabelVo> getSERVICE_INFO() {
			return SERVICE_INFO;
		}

		public void setSERVICE_INFO(ArrayList<LabelVo> sERVICE_INFO) {
			SERVICE_INFO = sERVICE_INFO;
		}

		public String getMONEY() {
			return MONEY;
		}

		public void setMONEY(String mONEY) {
			MONEY = mONEY;
		}

		public String getLINK() {
			return LINK;
		}

		public void setLINK(String lINK) {
			LINK = lINK;
		}

		public String getBH_MOBILE_ID() {
			return BH_MOBILE_ID;
		}

		public void setBH_MOBILE_ID(String bH_MOBILE_ID) {
			BH_MOBILE_ID = bH_MOBILE_ID;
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

		public String getMONEY_TYPE3() {
			return MONEY_TYPE3;
		}

		public void setMONEY_TYPE3(String mONEY_TYPE3) {
			MONEY_TYPE3 = mONEY_TYPE3;
		}

		public String getMONEY_TYPE1() {
			return MONEY_TYPE1;
		}

		public void setMONEY_TYPE1(String mONEY_TYPE1) {
			MONEY_TYPE1 = mONEY_TYPE1;
		}

		public String getFUSION_PRICE() {
			return FUSION_PRICE;
		}

		public void setFUSION_PRICE(String fUSION_PRICE) {
			FUSION_PRICE = fUSION_PRICE;
		}

		public String getMOBILE_ID_TYPE3() {
			return MOBILE_ID_TYPE3;
		}

		public void setMOBILE_ID_TYPE3(String mOBILE_ID_TYPE3) {
			MOBILE_ID_TYPE3 = mOBILE_ID_TYPE3;
		}

		public String getMOBILE_ID_TYPE1() {
			return MOBILE_ID_TYPE1;
		}

		public void setMOBILE_ID_TYPE1(String mOBILE_ID_TYPE1) {
			MOBILE_ID_TYPE1 = mOBILE_ID_TYPE1;
		}

		/**
		 * LabelVo is nested inside DataList, so creating a LabelVo needs a DataList instance, and
		 * that DataList in turn needs a SearchResultVo.
		 */
		public class LabelVo implements Serializable {
			private String ID;
			private String TEXT;

			public String getID() {
				return ID;
			}

			public void setID(String iD) {
				ID = iD;
			}

			public String getTEXT() {
				return TEXT;
			}

			public void setTEXT(String tEXT) {
				TEXT = tEXT;
			}

		}

		/**
		 * Has its own IMG_URL, separate from the row's IMG_URL; setting one never changes the
		 * other.
		 */
		public class PreferentialVo implements Serializable {
			private String ID;
			private String IMG_URL;

			public String getID() {
				return ID;
			}

			public void setID(String iD) {
				ID = iD;
			}

			public String getIMG_URL() {
				return IMG_URL;
			}

			public void setIMG_URL(String iMG_URL) {
				IMG_URL = iMG_URL;
			}
			
		}
	}

	/**
	 * Returns the same list object that setPageDataList stored, and returns null until it has been
	 * set.
	 */
	public ArrayList<DataList> getPageDataList() {
		return pageDataList;
	}

	public void setPageDataList(ArrayList<DataList> pageDataList) {
		this.pageDataList = pageDataList;
	}
	
	
}
