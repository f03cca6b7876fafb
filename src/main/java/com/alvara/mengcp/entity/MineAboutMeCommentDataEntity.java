/*
 * Adds a list of MineAboutMeCommentEntity items to the members inherited from
 * CommonMineDataEntity; the list is stored without copying.
 */
package com.alvara.mengcp.entity;

import java.util.List;

public class MineAboutMeCommentDataEntity extends CommonMineDataEntity{
	private List<MineAboutMeCommentEntity> list;

	public List<MineAboutMeCommentEntity> getList() {
		return list;
	}

	public void setList(List<MineAboutMeCommentEntity> list) {
		this.list = list;
	}
	
}
