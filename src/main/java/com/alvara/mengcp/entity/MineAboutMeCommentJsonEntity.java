/*
 * Adds a MineAboutMeCommentDataEntity payload to what JsonPageLoginEntity holds; the payload is
 * null until set.
 */
package com.alvara.mengcp.entity;

public class MineAboutMeCommentJsonEntity extends JsonPageLoginEntity{
	private MineAboutMeCommentDataEntity data;

	public MineAboutMeCommentDataEntity getData() {
		return data;
	}

	public void setData(MineAboutMeCommentDataEntity data) {
		this.data = data;
	}
	
}
