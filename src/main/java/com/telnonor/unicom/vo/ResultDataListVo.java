package com.telnonor.unicom.vo;

import com.telnonor.unicom.vo.homepage.ActivityVo;
import com.telnonor.unicom.vo.homepage.BannerVo;
import com.telnonor.unicom.vo.homepage.BusinessVo;
import com.telnonor.unicom.vo.homepage.DiscountVo;
import com.telnonor.unicom.vo.homepage.GoodsDetailsVo;
import com.telnonor.unicom.vo.homepage.HotWordsVo;
import com.telnonor.unicom.vo.homepage.ProductVo;
import com.telnonor.unicom.vo.homepage.RegionVo;
import com.telnonor.unicom.vo.service.BusinessHallDetailsGoodsVo;
import com.telnonor.unicom.vo.service.BusinessHallDetailsVo;

import java.util.ArrayList;

/**
 * 接口返回的数据
 * 
 */
@SuppressWarnings("javadoc")
public class  ResultDataListVo{
	/**
	 * Every field stays null until its setter is called, so check each list or object for null
	 * before reading it. result and errCode are strings and must be compared with equals, not ==.
	 */
	private String result;
	private String errCode;
	private String errMsg;
	private String imagePath;
	private String url;
	/**
	 * The list getters return the stored list itself, not a copy, so adding or removing items
	 * through a getter changes this object.
	 */
	private ArrayList<HotWordsVo> hotWordList;
	private ArrayList<RegionVo> areaInfo;
	private ArrayList<BannerVo> banner;
	private ArrayList<ActivityVo> activity;
	private ArrayList<BusinessVo> business;
	private ArrayList<ProductVo> product;
	private ArrayList<DiscountVo> discount;
	/**
	 * GoodsDetailsVo is Serializable but this wrapper is not. Only data can be written with Java
	 * serialization; writing the whole result throws NotSerializableException.
	 */
	private GoodsDetailsVo data;
	private BusinessHallDetailsVo bhData;//营业厅详情
	private ArrayList<BusinessHallDetailsGoodsVo> mobileGoodsList;//营业厅商品列表
	/**
	 * @return result
	 */
	public String getResult() {
		return result;
	}
	/**
	 * @param result 要设置的 result
	 */
	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * @return errCode
	 */
	public String getErrCode() {
		return errCode;
	}
	/**
	 * @param errCode 要设置的 errCode
	 */
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
	/**
	 * @return errMsg
	 */
	public String getErrMsg() {
		return errMsg;
	}
	/**
	 * @param errMsg 要设置的 errMsg
	 */
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	/**
	 * @return imagePath
	 */
	public String getImagePath() {
		return imagePath;
	}
	/**
	 * @param imagePath 要设置的 imagePath
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	/**
	 * @return url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url 要设置的 url
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return hotWordList
	 */
	public ArrayList<HotWordsVo> getHotWordList() {
		return hotWordList;
	}
	/**
	 * @param hotWordList 要设置的 hotWordList
	 */
	public void setHotWordList(ArrayList<HotWordsVo> hotWordList) {
		this.hotWordList = hotWordList;
	}
	/**
	 * @return areaInfo
	 */
	public ArrayList<RegionVo> getAreaInfo() {
		return areaInfo;
	}
	/**
	 * @param areaInfo 要设置的 areaInfo
	 */
	public void setAreaInfo(ArrayList<RegionVo> areaInfo) {
		this.areaInfo = areaInfo;
	}
	/**
	 * @return banner
	 */
	public ArrayList<BannerVo> getBanner() {
		return banner;
	}
	/**
	 * @param banner 要设置的 banner
	 */
	public void setBanner(ArrayList<BannerVo> banner) {
		this.banner = banner;
	}
	/**
	 * @return activity
	 */
	public ArrayList<ActivityVo> getActivity() {
		return activity;
	}
	/**
	 * @param activity 要设置的 activity
	 */
	public void setActivity(ArrayList<ActivityVo> activity) {
		this.activity = activity;
	}
	/**
	 * @return business
	 */
	public ArrayList<BusinessVo> getBusiness() {
		return business;
	}
	/**
	 * @param business 要设置的 business
	 */
	public void setBusiness(ArrayList<BusinessVo> business) {
		this.business = business;
	}
	/**
	 * @return product
	 */
	public ArrayList<ProductVo> getProduct() {
		return product;
	}
	/**
	 * @param product 要设置的 product
	 */
	public void setProduct(ArrayList<ProductVo> product) {
		this.product = product;
	}
	/**
	 * @return discount
	 */
	public ArrayList<DiscountVo> getDiscount() {
		return discount;
	}
	/**
	 * @param discount 要设置的 discount
	 */
	public void setDiscount(ArrayList<DiscountVo> discount) {
		this.discount = discount;
	}
	/**
	 * @return data
	 */
	public GoodsDetailsVo getData() {
		return data;
	}
	/**
	 * @param data 要设置的 data
	 */
	public void setData(GoodsDetailsVo data) {
		this.data = data;
	}
	/**
	 * These accessors have no javadoc but follow the same rule as the others: the value is stored
	 * and returned by reference, and is null until set.
	 */
	public BusinessHallDetailsVo getBhData() {
		return bhData;
	}
	public void setBhData(BusinessHallDetailsVo bhData) {
		this.bhData = bhData;
	}
	public ArrayList<BusinessHallDetailsGoodsVo> getMobileGoodsList() {
		return mobileGoodsList;
	}
	public void setMobileGoodsList(
			ArrayList<BusinessHallDetailsGoodsVo> mobileGoodsList) {
		this.mobileGoodsList = mobileGoodsList;
	}
}
