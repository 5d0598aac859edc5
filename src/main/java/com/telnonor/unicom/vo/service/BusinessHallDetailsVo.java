/*
 * Holds one service hall record as String fields, each with a plain getter and setter that store
 * and return the value unchanged. Unlike AccountDetailsVo it is not Serializable. Location is kept
 * three ways: a combined EPJINGWEIDU value plus separate EPJINGDU and EPWEIDU values. Each has its
 * own setter, so nothing keeps the combined value in step with the separate ones. Every field
 * stays null until its setter runs.
 */
package com.telnonor.unicom.vo.service;

/**
 * 
 * 营业厅详情实体VO
 * 
 */

public class BusinessHallDetailsVo {
	private String EPXIANNAME;// 县名称
	private String EPNAME;// 营业厅名称
	private String EPTYPE;// 营业厅类型
	private String EPSTATE;// 营业厅状态
	private String EPPROVINCENAME;// EP_PROVINCE_NAME
	private String EPCITYNAME;// EP_CITY_NAME
	private String EPAREAID;// EP_AREA_ID
	private String EPSIGNBUILT;// EP_SANCTION_BUILD
	private String EPSCOPE; // EP_SCOPE
	/**
	 * Distance is stored as text too; nothing in this class fixes its unit or format.
	 */
	private String EP_DISTANCE; // distance
	/**
	 * TYPEORDER and PROCITYORDER hold ordering keys as text, so a plain string comparison puts
	 * "10" before "9"; parse them to numbers before sorting numerically.
	 */
	private String TYPEORDER;// 营业厅类型排序
	private String EPBUSINESSTIME;// 营业厅营业时间
	private String LINEUP;// 营业厅排队时间
	private String EPLINKTELPHONE;// 营业厅联系电话
	private String PROCITYORDER;// 省市排序规则
	private String EPBUSLINE;// 公交线路
	private String EPJINGWEIDU;// 经纬度
	private String EPJINGDU;// 经度
	/**
	 * ID is the only field without a trailing comment; like the rest it is a String and may be
	 * null.
	 */
	private String ID;
	private String EPWEIDU;// 纬度
	private String EPADDRESS;// 地址
	private String IMG_URL;// 营业厅图片URL地址
	public String getIMG_URL() {
		return IMG_URL;
	}

	public void setIMG_URL(String iMG_URL) {
		IMG_URL = iMG_URL;
	}

	public String getEPXIANNAME() {
		return EPXIANNAME;
	}

	public void setEPXIANNAME(String ePXIANNAME) {
		EPXIANNAME = ePXIANNAME;
	}

	public String getEPNAME() {
		return EPNAME;
	}

	public void setEPNAME(String ePNAME) {
		EPNAME = ePNAME;
	}

	public String getEPTYPE() {
		return EPTYPE;
	}

	public void setEPTYPE(String ePTYPE) {
		EPTYPE = ePTYPE;
	}

	public String getEPSTATE() {
		return EPSTATE;
	}

	public void setEPSTATE(String ePSTATE) {
		EPSTATE = ePSTATE;
	}

	public String getEPPROVINCENAME() {
		return EPPROVINCENAME;
	}

	public void setEPPROVINCENAME(String ePPROVINCENAME) {
		EPPROVINCENAME = ePPROVINCENAME;
	}

	public String getEPCITYNAME() {
		return EPCITYNAME;
	}

	public void setEPCITYNAME(String ePCITYNAME) {
		EPCITYNAME = ePCITYNAME;
	}

	public String getEPAREAID() {
		return EPAREAID;
	}

	public void setEPAREAID(String ePAREAID) {
		EPAREAID = ePAREAID;
	}

	public String getEPSIGNBUILT() {
		return EPSIGNBUILT;
	}

	public void setEPSIGNBUILT(String ePSIGNBUILT) {
		EPSIGNBUILT = ePSIGNBUILT;
	}

	public String getEPSCOPE() {
		return EPSCOPE;
	}

	public void setEPSCOPE(String ePSCOPE) {
		EPSCOPE = ePSCOPE;
	}

	/**
	 * Accessor names copy field names, so this one keeps the underscore that the other EP
	 * accessors lack.
	 */
	public String getEP_DISTANCE() {
		return EP_DISTANCE;
	}

	public void setEP_DISTANCE(String eP_DISTANCE) {
		EP_DISTANCE = eP_DISTANCE;
	}

	public String getTYPEORDER() {
		return TYPEORDER;
	}

	public void setTYPEORDER(String tYPEORDER) {
		TYPEORDER = tYPEORDER;
	}

	public String getEPBUSINESSTIME() {
		return EPBUSINESSTIME;
	}

	public void setEPBUSINESSTIME(String ePBUSINESSTIME) {
		EPBUSINESSTIME = ePBUSINESSTIME;
	}

	public String getLINEUP() {
		return LINEUP;
	}

	public void setLINEUP(String lINEUP) {
		LINEUP = lINEUP;
	}

	public String getEPLINKTELPHONE() {
		return EPLINKTELPHONE;
	}

	public void setEPLINKTELPHONE(String ePLINKTELPHONE) {
		EPLINKTELPHONE = ePLINKTELPHONE;
	}

	public String getPROCITYORDER() {
		return PROCITYORDER;
	}

	public void setPROCITYORDER(String pROCITYORDER) {
		PROCITYORDER = pROCITYORDER;
	}

	public String getEPBUSLINE() {
		return EPBUSLINE;
	}

	public void setEPBUSLINE(String ePBUSLINE) {
		EPBUSLINE = ePBUSLINE;
	}

	/**
	 * Returns the combined coordinate text as set. It is not built from EPJINGDU and EPWEIDU, so
	 * it can disagree with them.
	 */
	public String getEPJINGWEIDU() {
		return EPJINGWEIDU;
	}

	public void setEPJINGWEIDU(String ePJINGWEIDU) {
		EPJINGWEIDU = ePJINGWEIDU;
	}

	public String getEPJINGDU() {
		return EPJINGDU;
	}

	public void setEPJINGDU(String ePJINGDU) {
		EPJINGDU = ePJINGDU;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getEPWEIDU() {
		return EPWEIDU;
	}

	public void setEPWEIDU(String ePWEIDU) {
		EPWEIDU = ePWEIDU;
	}

	public String getEPADDRESS() {
		return EPADDRESS;
	}

	public void setEPADDRESS(String ePADDRESS) {
		EPADDRESS = ePADDRESS;
	}

}
