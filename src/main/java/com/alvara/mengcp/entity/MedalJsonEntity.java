/*
 * Adds a MedalDataEntity payload on top of JsonLoginEntity, so it also inherits that class's login
 * field and error() override.
 */
package com.alvara.mengcp.entity;

/***
 * 
 * 带登陆信息的勋章数据,不是分页的数据
 *
 */
public class MedalJsonEntity extends JsonLoginEntity{

	private MedalDataEntity data;

	public MedalDataEntity getData() {
		return data;
	}

	public void setData(MedalDataEntity data) {
		this.data = data;
	}

}
