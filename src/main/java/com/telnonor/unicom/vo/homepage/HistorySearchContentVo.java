package com.telnonor.unicom.vo.homepage;

/**
 * 历史搜索记录, kept in the local database
 * 
 */
@SuppressWarnings("javadoc")
public class HistorySearchContentVo {
	private int id;
	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
