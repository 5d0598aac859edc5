package com.telnonor.unicom.vo;

/**
 * 接口返回的数据, with the page object of one list in data
 * 
 */
@SuppressWarnings("javadoc")
public class ResultDataVo<T> {
	private String result;
	private String errMsg;
	private String imagePath;
	private T data;

	public String getResult() {
		return result;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public String getImagePath() {
		return imagePath;
	}
	public T getData() {
		return data;
	}
}
