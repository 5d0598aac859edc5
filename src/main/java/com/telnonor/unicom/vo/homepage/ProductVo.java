/*
 * A home-page product category: a title and its list of ProductListVo items, each with an id,
 * name, price, image URL, style and link as strings. Only the items are Serializable, so a single
 * product can be put into an Intent or Bundle.
 */
package com.telnonor.unicom.vo.homepage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页商品分类: a title and its products
 * 
 */
@SuppressWarnings("javadoc")
public class ProductVo {
	private String title;
	private ArrayList<ProductListVo> data;

	public String getTitle() {
		return title;
	}
	public ArrayList<ProductListVo> getData() {
		return data;
	}

	/**
	 * 商品; STYLE "1" is a phone
	 */
	public static class ProductListVo implements Serializable {
		private String ID;
		private String NAME;
		private String PRICE;
		private String IMG_URL;
		private String STYLE;
		private String LINK;

		public String getID() {
			return ID;
		}
		public String getNAME() {
			return NAME;
		}
		public String getPRICE() {
			return PRICE;
		}
		public String getIMG_URL() {
			return IMG_URL;
		}
		public String getSTYLE() {
			return STYLE;
		}
		public String getLINK() {
			return LINK;
		}
	}
}
