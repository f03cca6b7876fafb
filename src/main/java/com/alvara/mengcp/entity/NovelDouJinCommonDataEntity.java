/*
 * Holds one list entry as nine string fields with getters and setters. These are a subset of
 * CartoonBookEntity's fields, without author, source, ticai or cp.
 */
package com.alvara.mengcp.entity;

public class NovelDouJinCommonDataEntity {
	/**
	 * Ids are text, so compare them with equals and parse them before numeric use; a value never
	 * set stays null.
	 */
	private String tid;
	private String topid;
	private String trend;
	private String parentID;
	private String typename;
	private String des;
	private String litpic;
	/**
	 * lasttime and status are kept as the raw text given; no parsing or mapping happens here.
	 */
	private String lasttime;
	private String status;
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getTopid() {
		return topid;
	}
	public void setTopid(String topid) {
		this.topid = topid;
	}
	public String getTrend() {
		return trend;
	}
	public void setTrend(String trend) {
		this.trend = trend;
	}
	public String getParentID() {
		return parentID;
	}
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getLitpic() {
		return litpic;
	}
	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}
	public String getLasttime() {
		return lasttime;
	}
	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
