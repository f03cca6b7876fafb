/*
 * Adds a list of MedalEntity items to the members inherited from CommonMineDataEntity; an unset
 * list reads as null.
 */
package com.alvara.mengcp.entity;

import java.util.List;

public class MineAllMedalEntity extends CommonMineDataEntity {
	private List<MedalEntity> medals;

	public List<MedalEntity> getMedals() {
		return medals;
	}

	public void setMedals(List<MedalEntity> medals) {
		this.medals = medals;
	}
	
}
