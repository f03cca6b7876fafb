/*
 * Adds a MyTopicUnchekEntity list to the members inherited from CommonMineDataEntity; an unset
 * list reads as null.
 */
package com.alvara.mengcp.entity;

import java.util.List;

public class MyTopicUncheckDataEntity extends CommonMineDataEntity{
	private List<MyTopicUnchekEntity> list;

	public List<MyTopicUnchekEntity> getList() {
		return list;
	}

	public void setList(List<MyTopicUnchekEntity> list) {
		this.list = list;
	}
	
}
