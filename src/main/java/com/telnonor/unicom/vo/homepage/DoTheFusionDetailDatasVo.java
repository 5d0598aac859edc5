/*
 * The product detail response, which can hold the product in the inherited data field or in its
 * own datas field. DoTheFusionVo carries the product's id, image, name, price, HTML content,
 * contact details and hall name as strings.
 */
package com.telnonor.unicom.vo.homepage;

import com.telnonor.unicom.vo.ResultDataVo;

import java.io.Serializable;

/**
 * 商品详情: getCityDetail gives it in datas, bookingDetail in data
 * 
 */
@SuppressWarnings("javadoc")
public class DoTheFusionDetailDatasVo extends ResultDataVo<DoTheFusionDetailDatasVo.DoTheFusionVo> {
	/**
	 * This field is separate from the inherited data and is read through getDatas rather than
	 * getData.
	 */
	private DoTheFusionVo datas;

	public DoTheFusionVo getDatas() {
		return datas;
	}

	/**
	 * 商品; STATUS "1" when it is a favourite; CONTENT is HTML
	 */
	public static class DoTheFusionVo implements Serializable {
		private String ID;
		private String STATUS;
		private String IMG_URL;
		private String NAME;
		private String PRICE;
		private String CONTENT;
		private String CONTACT;
		private String MOBILE;
		private String BUSIHALL_NAME;

		public String getID() {
			return ID;
		}
		public String getSTATUS() {
			return STATUS;
		}
		/**
		 * The only setter in the product, so STATUS is the one field callers can change after
		 * parsing.
		 */
		public void setSTATUS(String sTATUS) {
			STATUS = sTATUS;
		}
		public String getIMG_URL() {
			return IMG_URL;
		}
		public String getNAME() {
			return NAME;
		}
		public String getPRICE() {
			return PRICE;
		}
		public String getCONTENT() {
			return CONTENT;
		}
		public String getCONTACT() {
			return CONTACT;
		}
		public String getMOBILE() {
			return MOBILE;
		}
		public String getBUSIHALL_NAME() {
			return BUSIHALL_NAME;
		}
	}
}
