/*
 * Collects the sections of the index payload: a slide list of IndexSlideEntity items and eight
 * further lists of CommonBaseEntity items. Each list has its own getter and setter and defaults to
 * null, so a section never set reads back as null rather than as an empty list.
 */
package com.alvara.mengcp.entity;

import java.util.List;

public class IndexDataEntity {
	/**
	 * Only the slide list uses a distinct element type. The other eight sections share
	 * CommonBaseEntity, so code that shows them can treat them alike.
	 */
	private List<IndexSlideEntity> slide;
	/**
	 * The setters keep the caller's list reference, so later changes to that list show through the
	 * getters.
	 */
	private List<CommonBaseEntity> commend;
	private List<CommonBaseEntity> tuwen;
	private List<CommonBaseEntity> manhua;
	private List<CommonBaseEntity> shipin;
	private List<CommonBaseEntity> zhuanti;
	private List<CommonBaseEntity> xiaoshuo;
	private List<CommonBaseEntity> drama;
	private List<CommonBaseEntity> tuku;  // 图库
	
	public List<IndexSlideEntity> getSlide() {
		return slide;
	}
	public void setSlide(List<IndexSlideEntity> slide) {
		this.slide = slide;
	}
	public List<CommonBaseEntity> getCommend() {
		return commend;
	}
	public void setCommend(List<CommonBaseEntity> commend) {
		this.commend = commend;
	}
	public List<CommonBaseEntity> getTuwen() {
		return tuwen;
	}
	public void setTuwen(List<CommonBaseEntity> tuwen) {
		this.tuwen = tuwen;
	}
	public List<CommonBaseEntity> getManhua() {
		return manhua;
	}
	public void setManhua(List<CommonBaseEntity> manhua) {
		this.manhua = manhua;
	}
	public List<CommonBaseEntity> getShipin() {
		return shipin;
	}
	public void setShipin(List<CommonBaseEntity> shipin) {
		this.shipin = shipin;
	}
	public List<CommonBaseEntity> getZhuanti() {
		return zhuanti;
	}
	public void setZhuanti(List<CommonBaseEntity> zhuanti) {
		this.zhuanti = zhuanti;
	}
	public List<CommonBaseEntity> getXiaoshuo() {
		return xiaoshuo;
	}
	public void setXiaoshuo(List<CommonBaseEntity> xiaoshuo) {
		this.xiaoshuo = xiaoshuo;
	}
	public List<CommonBaseEntity> getDrama() {
		return drama;
	}
	public void setDrama(List<CommonBaseEntity> drama) {
		this.drama = drama;
	}
	public List<CommonBaseEntity> getTuku() {
		return tuku;
	}
	public void setTuku(List<CommonBaseEntity> tuku) {
		this.tuku = tuku;
	}
	
	
}
