/*
 * Adds a list of NovelDouJinCommonDataEntity entries to the members inherited from JsonPageEntity;
 * the list is kept as given.
 */
package com.alvara.mengcp.entity;

import java.util.List;

// 同人，完结，其他等
public class NovelDouJinCommonJsonEntity extends JsonPageEntity{
	private List<NovelDouJinCommonDataEntity> data;

	public List<NovelDouJinCommonDataEntity> getData() {
		return data;
	}

	public void setData(List<NovelDouJinCommonDataEntity> data) {
		this.data = data;
	};
	
}
