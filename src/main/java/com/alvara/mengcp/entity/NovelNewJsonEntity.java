/*
 * Adds a CommonBaseEntity list to the members inherited from JsonPageEntity; it is null until set.
 */
package com.alvara.mengcp.entity;

import java.util.List;

public class NovelNewJsonEntity extends JsonPageEntity{
	private List<CommonBaseEntity> data;

	public List<CommonBaseEntity> getData() {
		return data;
	}

	public void setData(List<CommonBaseEntity> data) {
		this.data = data;
	};
	
}
