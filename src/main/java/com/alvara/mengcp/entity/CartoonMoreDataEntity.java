/*
 * Pairs one cartoon's cover info with a list of CommonBaseEntity items; both are plain references
 * returned exactly as stored, and either may be null.
 */
package com.alvara.mengcp.entity;

import java.util.List;

public class CartoonMoreDataEntity {
	private CartoonCoverInfoEntity info;
	private List<CommonBaseEntity> list;
	public CartoonCoverInfoEntity getInfo() {
		return info;
	}
	public void setInfo(CartoonCoverInfoEntity info) {
		this.info = info;
	}
	public List<CommonBaseEntity> getList() {
		return list;
	}
	public void setList(List<CommonBaseEntity> list) {
		this.list = list;
	}
	
}
