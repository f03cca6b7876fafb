/*
 * Adds a MineMessageListEntity list to what CommonMineDataEntity holds; the list is stored without
 * copying.
 */
package com.alvara.mengcp.entity;

import java.util.List;

public class MineMessageDataEntity extends CommonMineDataEntity{
	private List<MineMessageListEntity> list;

	public List<MineMessageListEntity> getList() {
		return list;
	}

	public void setList(List<MineMessageListEntity> list) {
		this.list = list;
	}
	
	
}
