/*
 * Adds a MineAboutMeTeaseEntity list to the members inherited from CommonMineDataEntity, kept as
 * the same list reference.
 */
package com.alvara.mengcp.entity;

import java.util.List;

public class MineAboutMeTeaseDataEntity extends CommonMineDataEntity{
	private List<MineAboutMeTeaseEntity> list;

	public List<MineAboutMeTeaseEntity> getList() {
		return list;
	}

	public void setList(List<MineAboutMeTeaseEntity> list) {
		this.list = list;
	}
	
	
}
