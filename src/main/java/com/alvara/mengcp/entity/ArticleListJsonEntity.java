/*
 * Extends JsonEntity with one page of CommonBaseEntity list items plus two paging values.
 */
package com.alvara.mengcp.entity;

import java.util.List;

public class ArticleListJsonEntity extends JsonEntity{
	private List<CommonBaseEntity> data;
	/**
	 * nextpage is kept as text while page is an int, so when never set nextpage reads as null and
	 * page as 0.
	 */
	private String nextpage;
	private int page;
	public List<CommonBaseEntity> getData() {
		return data;
	}
	public void setData(List<CommonBaseEntity> data) {
		this.data = data;
	}
	public String getNextpage() {
		return nextpage;
	}
	public void setNextpage(String nextpage) {
		this.nextpage = nextpage;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	
}
