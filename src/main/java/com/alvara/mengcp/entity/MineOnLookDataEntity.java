/*
 * Adds a CommonBaseEntity list to what CommonMineDataEntity holds, the same shape as
 * MyTopicDataEntity.
 */
package com.alvara.mengcp.entity;

import java.util.List;

public class MineOnLookDataEntity extends CommonMineDataEntity{
	private List<CommonBaseEntity> list;

	public List<CommonBaseEntity> getList() {
		return list;
	}

	public void setList(List<CommonBaseEntity> list) {
		this.list = list;
	}
	
}
