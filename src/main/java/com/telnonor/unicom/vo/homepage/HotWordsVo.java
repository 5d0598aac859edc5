/*
 * One popular search word, held in TEXT.
 */
package com.telnonor.unicom.vo.homepage;

/**
 * 热门搜索词
 * 
 */
@SuppressWarnings("javadoc")
public class HotWordsVo {
	private String TEXT;

	public String getTEXT() {
		return TEXT;
	}
}
