/*
 * Adds a MyTopicUncheckDataEntity payload to JsonPageLoginEntity's members; it is null until set.
 */
package com.alvara.mengcp.entity;

public class MyTopicUnCkeckJsonEntity extends JsonPageLoginEntity{
	private MyTopicUncheckDataEntity data;

	public MyTopicUncheckDataEntity getData() {
		return data;
	}

	public void setData(MyTopicUncheckDataEntity data) {
		this.data = data;
	}
	
}
