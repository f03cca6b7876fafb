/*
 * Holds one cartoon book record as plain string fields with matching getters and setters. Nothing
 * is validated or converted, so every value stays null until its setter runs.
 */
package com.alvara.mengcp.entity;

public class CartoonBookEntity {
	/**
	 * Ids such as tid, topid and parentID are strings, so comparing them needs equals rather than
	 * ==, and any numeric use needs parsing by the caller.
	 */
	private String tid;
	private String topid;
	private String trend;
	private String parentID;
	private String typename;
	/**
	 * Image reference kept as the given text; nothing here checks its form.
	 */
	private String litpic;						// 图片
	private String des;			// 描述
	/**
	 * Kept as the raw text it was given; no date parsing happens here.
	 */
	private String lasttime;					// 文章时间
	private String author;		// 作者
	/**
	 * Stored as text; the class attaches no meaning to particular values.
	 */
	private String status;			// 状态
	private String source;
	private String ticai;
	private String cp;
	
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
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getTicai() {
		return ticai;
	}
	public void setTicai(String ticai) {
		this.ticai = ticai;
	}
	public String getCp() {
		return cp;
	}
	public void setCp(String cp) {
		this.cp = cp;
	}
	
	
}
