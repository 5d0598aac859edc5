/*
 * Carries one product's details as a Serializable bean: String fields for the product itself, the
 * hall it is tied to, its specifications and contact numbers, plus a list of inner PreferentialVo
 * entries. Each accessor only reads or writes its own field, with no checks or conversion, so an
 * unset value is null. Prices, distances, coordinates, counts and flags all arrive as text and
 * must be parsed by whoever uses them. Accessor order does not follow field order, so look up a
 * field by name rather than by position.
 */
package com.telnonor.unicom.vo.homepage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品详情
 * 
 */
public class GoodsDetailsVo implements Serializable{
	private String BH_ID;//营业厅ID
	private String BH_MOBILE_ID;//营业厅商品ID
	private String ID;//商品ID
	private String NAME;//商品名称
	private String PRICE;//商品价钱
	/**
	 * STATUS is stored as raw text, and this class gives none of its values any meaning.
	 */
	private String STATUS;
	private String EPLINKTELPHONE;//营业厅电话
	private String EPADDRESS;//地址
	private String EPNAME;//营业厅名称
	/**
	 * The distance is a string, so sorting halls by it compares text, not numbers, unless the
	 * caller parses it first.
	 */
	private String EP_DISTANCE;//距离
	/**
	 * EPJINGDU and EPWEIDU are two separate strings. A caller that needs a numeric position must
	 * parse both, and must handle either one being null or malformed.
	 */
	private String EPJINGDU;//经纬度
	private String EPWEIDU;
	private String DISCOUNT_INFO;//折扣介绍
	private String COLOR;//颜色
	private String STORAGE_SPACE;//存储空间
	private String LINK;
	/**
	 * The setter keeps the caller's list reference as is, so later changes to that list show
	 * through the getter. A null list is accepted and returned unchanged.
	 */
	private ArrayList<PreferentialVo> PRODUCT_SERVICE;//商品优惠活动
	/**
	 * Yes/no style values such as HAS_GOODS and IS_4G_NETWORK are plain strings. They use whatever
	 * encoding was assigned, and nothing here turns them into booleans.
	 */
	private String HAS_GOODS;
	private String GOODS_DETAIL;//商品详情
	private String IS_4G_NETWORK;
	/**
	 * The slot count is text like the other specification fields. Any arithmetic on it needs a
	 * parse that tolerates null.
	 */
	private String SIM_SLOT_COUNT;
	private String CPU_MODEL;
	private String SIM_TYPE;
	private String SCREEN_RESOLUTION;
	private String SCREEN_SIZE;
	private String CAMERA_PIXEL;
	private String SYSTEM_NAME;
	private String MODEL_ID;
	private String ONLINE_TYPE;
	private String CONTACT;//咨询电话
	private String MOBILE;//客服电话
	private String DESC_IMG;//图片
	public String getDESC_IMG() {
		return DESC_IMG;
	}
	public void setDESC_IMG(String dESC_IMG) {
		DESC_IMG = dESC_IMG;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getPRICE() {
		return PRICE;
	}
	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	public String getEPLINKTELPHONE() {
		return EPLINKTELPHONE;
	}
	public void setEPLINKTELPHONE(String ePLINKTELPHONE) {
		EPLINKTELPHONE = ePLINKTELPHONE;
	}
	public String getEPADDRESS() {
		return EPADDRESS;
	}
	public void setEPADDRESS(String ePADDRESS) {
		EPADDRESS = ePADDRESS;
	}
	public String getEPNAME() {
		return EPNAME;
	}
	public void setEPNAME(String ePNAME) {
		EPNAME = ePNAME;
	}
	public String getEP_DISTANCE() {
		return EP_DISTANCE;
	}
	public void setEP_DISTANCE(String eP_DISTANCE) {
		EP_DISTANCE = eP_DISTANCE;
	}
	public String getEPJINGDU() {
		return EPJINGDU;
	}
	public void setEPJINGDU(String ePJINGDU) {
		EPJINGDU = ePJINGDU;
	}
	public String getEPWEIDU() {
		return EPWEIDU;
	}
	public void setEPWEIDU(String ePWEIDU) {
		EPWEIDU = ePWEIDU;
	}
	public String getDISCOUNT_INFO() {
		return DISCOUNT_INFO;
	}
	public void setDISCOUNT_INFO(String dISCOUNT_INFO) {
		DISCOUNT_INFO = dISCOUNT_INFO;
	}
	public String getCOLOR() {
		return COLOR;
	}
	public void setCOLOR(String cOLOR) {
		COLOR = cOLOR;
	}
	public String getSTORAGE_SPACE() {
		return STORAGE_SPACE;
	}
	public void setSTORAGE_SPACE(String sTORAGE_SPACE) {
		STORAGE_SPACE = sTORAGE_SPACE;
	}
	public ArrayList<PreferentialVo> getPRODUCT_SERVICE() {
		return PRODUCT_SERVICE;
	}
	public void setPRODUCT_SERVICE(ArrayList<PreferentialVo> pRODUCT_SERVICE) {
		PRODUCT_SERVICE = pRODUCT_SERVICE;
	}
	public String getHAS_GOODS() {
		return HAS_GOODS;
	}
	public void setHAS_GOODS(String hAS_GOODS) {
		HAS_GOODS = hAS_GOODS;
	}
	public String getGOODS_DETAIL() {
		return GOODS_DETAIL;
	}
	public void setGOODS_DETAIL(String gOODS_DETAIL) {
		GOODS_DETAIL = gOODS_DETAIL;
	}
	public String getIS_4G_NETWORK() {
		return IS_4G_NETWORK;
	}
	public void setIS_4G_NETWORK(String iS_4G_NETWORK) {
		IS_4G_NETWORK = iS_4G_NETWORK;
	}
	public String getSIM_SLOT_COUNT() {
		return SIM_SLOT_COUNT;
	}
	public void setSIM_SLOT_COUNT(String sIM_SLOT_COUNT) {
		SIM_SLOT_COUNT = sIM_SLOT_COUNT;
	}
	public String getCPU_MODEL() {
		return CPU_MODEL;
	}
	public void setCPU_MODEL(String cPU_MODEL) {
		CPU_MODEL = cPU_MODEL;
	}
	public String getSIM_TYPE() {
		return SIM_TYPE;
	}
	public void setSIM_TYPE(String sIM_TYPE) {
		SIM_TYPE = sIM_TYPE;
	}
	public String getSCREEN_RESOLUTION() {
		return SCREEN_RESOLUTION;
	}
	public void setSCREEN_RESOLUTION(String sCREEN_RESOLUTION) {
		SCREEN_RESOLUTION = sCREEN_RESOLUTION;
	}
	public String getSCREEN_SIZE() {
		return SCREEN_SIZE;
	}
	public void setSCREEN_SIZE(String sCREEN_SIZE) {
		SCREEN_SIZE = sCREEN_SIZE;
	}
	public String getCAMERA_PIXEL() {
		return CAMERA_PIXEL;
	}
	public void setCAMERA_PIXEL(String cAMERA_PIXEL) {
		CAMERA_PIXEL = cAMERA_PIXEL;
	}
	public String getSYSTEM_NAME() {
		return SYSTEM_NAME;
	}
	public void setSYSTEM_NAME(String sYSTEM_NAME) {
		SYSTEM_NAME = sYSTEM_NAME;
	}
	public String getMODEL_ID() {
		return MODEL_ID;
	}
	public void setMODEL_ID(String mODEL_ID) {
		MODEL_ID = mODEL_ID;
	}
	public String getLINK() {
		return LINK;
	}
	public void setLINK(String lINK) {
		LINK = lINK;
	}
	/**
	 * ID identifies the product, while BH_MOBILE_ID and BH_ID relate it to a hall. Callers must
	 * not swap them, because each setter only stores what it is given.
	 */
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getBH_MOBILE_ID() {
		return BH_MOBILE_ID;
	}
	public void setBH_MOBILE_ID(String bH_MOBILE_ID) {
		BH_MOBILE_ID = bH_MOBILE_ID;
	}
	public String getBH_ID() {
		return BH_ID;
	}
	public void setBH_ID(String bH_ID) {
		BH_ID = bH_ID;
	}
	public String getONLINE_TYPE() {
		return ONLINE_TYPE;
	}
	public void setONLINE_TYPE(String oNLINE_TYPE) {
		ONLINE_TYPE = oNLINE_TYPE;
	}
	public String getCONTACT() {
		return CONTACT;
	}
	public void setCONTACT(String cONTACT) {
		CONTACT = cONTACT;
	}
	public String getMOBILE() {
		return MOBILE;
	}
	public void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
	}
	
	/**
	 * PreferentialVo is an inner, non-static class. Building one therefore needs an enclosing
	 * GoodsDetailsVo instance, as in outer.new PreferentialVo(), and each entry keeps a reference
	 * to that instance.
	 */
	public class PreferentialVo implements Serializable{
		private String ID;
		private String IMG_URL;
		private String NAME;
		
		/**
		 * The entry's ID, NAME and IMG_URL are stored and returned as given, with no checks. An
		 * entry built but never filled has all three null.
		 */
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public String getNAME() {
			return NAME;
		}
		public void setNAME(String nAME) {
			NAME = nAME;
		}
		public String getIMG_URL() {
			return IMG_URL;
		}
		public void setIMG_URL(String iMG_URL) {
			IMG_URL = iMG_URL;
		}
	}
}
