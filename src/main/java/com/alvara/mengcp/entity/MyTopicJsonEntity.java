/*
 * Adds a MyTopicDataEntity payload to the members inherited from JsonPageLoginEntity.
 */
package com.alvara.mengcp.entity;

public class MyTopicJsonEntity extends JsonPageLoginEntity{
	private MyTopicDataEntity data;

	public MyTopicDataEntity getData() {
		return data;
	}

	public void setData(MyTopicDataEntity data) {
		this.data = data;
	}
	
}
