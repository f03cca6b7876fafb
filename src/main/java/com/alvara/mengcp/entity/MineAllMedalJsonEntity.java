/*
 * Adds a MineAllMedalEntity payload to the members inherited from JsonPageLoginEntity.
 */
package com.alvara.mengcp.entity;

public class MineAllMedalJsonEntity extends JsonPageLoginEntity{
	private MineAllMedalEntity data;

	public MineAllMedalEntity getData() {
		return data;
	}

	public void setData(MineAllMedalEntity data) {
		this.data = data;
	}
	
}
