/*
 * Carries the result of an account query: a result string, an error code and message, four
 * top-level strings, and a list of entries of the inner Data type. Every member is a plain getter
 * or setter with no checks, so nothing is validated or converted and all amounts stay text. The
 * setters store the reference they are given, so setData keeps the caller's list and getData
 * returns that same list for in-place changes. Fields are read back exactly as set and stay null
 * until set.
 */
package com.telnonor.unicom.vo.service;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountDetailsVo implements Serializable{
	private String result;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getErrCode() {
		return errCode;
	}
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public ArrayList<Data> getData() {
		return data;
	}
	public void setData(ArrayList<Data> data) {
		this.data = data;
	}
	public String getPACKAGENAME() {
		return PACKAGENAME;
	}
	public void setPACKAGENAME(String pACKAGENAME) {
		PACKAGENAME = pACKAGENAME;
	}
	public String getPHONEACCOUNT() {
		return PHONEACCOUNT;
	}
	public void setPHONEACCOUNT(String pHONEACCOUNT) {
		PHONEACCOUNT = pHONEACCOUNT;
	}
	public String getPHONEVOICE() {
		return PHONEVOICE;
	}
	public void setPHONEVOICE(String pHONEVOICE) {
		PHONEVOICE = pHONEVOICE;
	}
	public String getPHONEFLOW() {
		return PHONEFLOW;
	}
	public void setPHONEFLOW(String pHONEFLOW) {
		PHONEFLOW = pHONEFLOW;
	}
	/**
	 * Data is a non-static inner class, so each instance holds a hidden reference to an enclosing
	 * AccountDetailsVo and must be created as outer.new Data(). Serializing a Data also writes out
	 * that enclosing object.
	 */
	public class Data implements Serializable{
		public String getCURRENTMONTH() {
			return CURRENTMONTH;
		}
		public void setCURRENTMONTH(String cURRENTMONTH) {
			CURRENTMONTH = cURRENTMONTH;
		}
		public String getTOTALACCOUNT() {
			return TOTALACCOUNT;
		}
		public void setTOTALACCOUNT(String tOTALACCOUNT) {
			TOTALACCOUNT = tOTALACCOUNT;
		}
		public String getFIXEDFEE() {
			return FIXEDFEE;
		}
		public void setFIXEDFEE(String fIXEDFEE) {
			FIXEDFEE = fIXEDFEE;
		}
		public String getVOICECALLS() {
			return VOICECALLS;
		}
		public void setVOICECALLS(String vOICECALLS) {
			VOICECALLS = vOICECALLS;
		}
		public String getINTERNETACCESS() {
			return INTERNETACCESS;
		}
		public void setINTERNETACCESS(String iNTERNETACCESS) {
			INTERNETACCESS = iNTERNETACCESS;
		}
		public String getNETOWRK() {
			return NETOWRK;
		}
		public void setNETOWRK(String nETOWRK) {
			NETOWRK = nETOWRK;
		}
		public String getADDSERVICE() {
			return ADDSERVICE;
		}
		public void setADDSERVICE(String aDDSERVICE) {
			ADDSERVICE = aDDSERVICE;
		}
		public String getCOLLECTIONCHARGES() {
			return COLLECTIONCHARGES;
		}
		public void setCOLLECTIONCHARGES(String cOLLECTIONCHARGES) {
			COLLECTIONCHARGES = cOLLECTIONCHARGES;
		}
		public String getOTHERFEES() {
			return OTHERFEES;
		}
		public void setOTHERFEES(String oTHERFEES) {
			OTHERFEES = oTHERFEES;
		}
		private String CURRENTMONTH;
		private String TOTALACCOUNT;
		private String FIXEDFEE;
		private String VOICECALLS;
		private String INTERNETACCESS;
		private String NETOWRK;
		private String ADDSERVICE;
		private String COLLECTIONCHARGES;
		private String OTHERFEES;
		private String VIDEOPHONE;
		public String getVIDEOPHONE() {
			return VIDEOPHONE;
		}
		public void setVIDEOPHONE(String vIDEOPHONE) {
			VIDEOPHONE = vIDEOPHONE;
		}

	}
	private String errCode;
	private String errMsg;
	/**
	 * Stays null until setData is called, so callers iterating getData must handle null as well as
	 * an empty list.
	 */
	private ArrayList<Data> data;
	private String PACKAGENAME;
	private String PHONEACCOUNT;
	private String PHONEVOICE;
	private String PHONEFLOW;
}
