/*
 * Wraps a MineAboutMeTeaseDataEntity payload on top of JsonPageLoginEntity's members, with no
 * checks on set.
 */
package com.alvara.mengcp.entity;

public class MineAboutMeTeaseJsonEntity extends JsonPageLoginEntity{
	private MineAboutMeTeaseDataEntity data;

	public MineAboutMeTeaseDataEntity getData() {
		return data;
	}

	public void setData(MineAboutMeTeaseDataEntity data) {
		this.data = data;
	}
	
}
