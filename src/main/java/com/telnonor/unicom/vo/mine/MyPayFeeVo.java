/*
 * The payment history response, whose data is a list of Data records, one per payment, each with
 * its date, channel and amount as strings.
 */
package com.telnonor.unicom.vo.mine;

import com.telnonor.unicom.vo.ResultDataVo;

import java.util.ArrayList;

/**
 * 缴费记录
 * 
 */
@SuppressWarnings("javadoc")
public class MyPayFeeVo extends ResultDataVo<ArrayList<MyPayFeeVo.Data>> {
	/**
	 * 一次缴费: date, channel and amount
	 */
	public static class Data {
		private String PAYDATE;
		private String PAYACCESS;
		private String PAYAACCOUNT;

		public String getPAYDATE() {
			return PAYDATE;
		}
		public String getPAYACCESS() {
			return PAYACCESS;
		}
		public String getPAYAACCOUNT() {
			return PAYAACCOUNT;
		}
	}
}
