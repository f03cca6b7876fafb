/*
 * Holds the cover details of one cartoon as string fields with getters and setters. It shares most
 * field names with CartoonBookEntity but lacks topid, status, source and ticai.
 */
package com.alvara.mengcp.entity;

public class CartoonCoverInfoEntity {
	/**
	 * Ids are text, so compare them with equals and parse them before any numeric use.
	 */
	private String tid;
	private String trend;
	private String parentID;
	private String typename;
	private String author;		// 作者
	private String litpic;						// 图片
	private String des;			// 描述
	/**
	 * Kept as the given text; no time parsing or formatting happens in this class.
	 */
	private String lasttime;					// 文章时间
	private String cp;
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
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
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getLitpic() {
		return litpic;
	}
	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getLasttime() {
		return lasttime;
	}
	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}
	public String getCp() {
		return cp;
	}
	public void setCp(String cp) {
		this.cp = cp;
	}
	
	
}
