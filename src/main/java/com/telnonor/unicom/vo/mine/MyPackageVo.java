/*
 * The current plan response: the common result fields plus one Data object holding the user name,
 * current date, plan name, status, fee type, start date and plan type. All of these are strings,
 * read only through getters.
 */
package com.telnonor.unicom.vo.mine;

import com.telnonor.unicom.vo.ResultDataVo;

/**
 * 我的套餐
 * 
 */
@SuppressWarnings("javadoc")
public class MyPackageVo extends ResultDataVo<MyPackageVo.Data> {
	/**
	 * 套餐信息; STATUS "1" when it is in force, PACKAGETYPE such as "3G"
	 */
	public static class Data {
		private String USERNAME;
		private String CURRENTDATE;
		private String PACKAGENAME;
		private String STATUS;
		private String FEESTYPE;
		private String BEGINDATE;
		private String PACKAGETYPE;

		public String getUSERNAME() {
			return USERNAME;
		}
		public String getCURRENTDATE() {
			return CURRENTDATE;
		}
		public String getPACKAGENAME() {
			return PACKAGENAME;
		}
		public String getSTATUS() {
			return STATUS;
		}
		public String getFEESTYPE() {
			return FEESTYPE;
		}
		public String getBEGINDATE() {
			return BEGINDATE;
		}
		public String getPACKAGETYPE() {
			return PACKAGETYPE;
		}
	}
}
