package com.telnonor.unicom.vo;

import java.io.Serializable;

/**
 * 九宫格的一项: a name with a drawable id, or with an image URL and a link
 * 
 */
@SuppressWarnings("javadoc")
public class GridViewVo implements Serializable {
	private String name;
	private int img;
	private String imgUrl;
	private String url;

	public GridViewVo(String name, int img) {
		this.name = name;
		this.img = img;
	}
	public GridViewVo(String name, String imgUrl, String url) {
		this.name = name;
		this.imgUrl = imgUrl;
		this.url = url;
	}
	public String getName() {
		return name;
	}
	public int getImg() {
		return img;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getUrl() {
		return url;
	}
}
