/*
 * The account summary response: the common result fields plus a Data object with three strings for
 * balance, data left and voice left.
 */
package com.telnonor.unicom.vo.found;

import com.telnonor.unicom.vo.ResultDataVo;

/**
 * 账户基本信息: balance, data and voice left, in data
 * 
 */
@SuppressWarnings("javadoc")
public class BasicInformation extends ResultDataVo<BasicInformation.Data> {
	public static class Data {
		private String PHONEACCOUNT;
		private String PHONEFLOW;
		private String PHONEVOICE;

		public String getPHONEACCOUNT() {
			return PHONEACCOUNT;
		}
		public String getPHONEFLOW() {
			return PHONEFLOW;
		}
		public String getPHONEVOICE() {
			return PHONEVOICE;
		}
	}
}
