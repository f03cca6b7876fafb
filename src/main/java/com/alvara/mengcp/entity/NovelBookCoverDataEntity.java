/*
 * Holds a novel's info, its parent entry and a list of CommonBaseEntity items, and also inherits
 * every member of JsonPageEntity.
 */
package com.alvara.mengcp.entity;

import java.util.List;

/**
 * Because it extends JsonPageEntity, an instance carries those inherited members alongside the
 * three fields here, even when nested as NovelBookCoverJsonEntity's data.
 */
public class NovelBookCoverDataEntity extends JsonPageEntity {
	private NovelInfoEntity info;						// 小说信息
	private NovelBookCoverParentEntity parent;			// 上级目录信息
	private List<CommonBaseEntity> list;								// 小说相似信息

	public NovelInfoEntity getInfo() {
		return info;
	}

	public void setInfo(NovelInfoEntity info) {
		this.info = info;
	}

	public NovelBookCoverParentEntity getParent() {
		return parent;
	}

	public void setParent(NovelBookCoverParentEntity parent) {
		this.parent = parent;
	}

	public List<CommonBaseEntity> getList() {
		return list;
	}

	public void setList(List<CommonBaseEntity> list) {
		this.list = list;
	}
	
}
