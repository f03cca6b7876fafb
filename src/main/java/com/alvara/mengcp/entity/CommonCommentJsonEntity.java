/*
 * Adds a CommonCommentDataEntity payload to the members inherited from JsonPageEntity; data is
 * null until set.
 */
package com.alvara.mengcp.entity;

public class CommonCommentJsonEntity extends JsonPageEntity{
	private CommonCommentDataEntity data;

	public CommonCommentDataEntity getData() {
		return data;
	}

	public void setData(CommonCommentDataEntity data) {
		this.data = data;
	}
	
}
