/*
 * Adds a MineOnLookDataEntity payload to the members inherited from JsonPageLoginEntity.
 */
package com.alvara.mengcp.entity;

public class MineOnLookJsonEntity extends JsonPageLoginEntity{
	private MineOnLookDataEntity data;

	public MineOnLookDataEntity getData() {
		return data;
	}

	public void setData(MineOnLookDataEntity data) {
		this.data = data;
	}
	
}
