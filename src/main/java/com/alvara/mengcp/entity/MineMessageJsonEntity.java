/*
 * Adds a MineMessageDataEntity payload to JsonPageLoginEntity's members; it stays null until set.
 */
package com.alvara.mengcp.entity;

public class MineMessageJsonEntity extends JsonPageLoginEntity{
	private MineMessageDataEntity data;

	public MineMessageDataEntity getData() {
		return data;
	}

	public void setData(MineMessageDataEntity data) {
		this.data = data;
	}
	
	
}
