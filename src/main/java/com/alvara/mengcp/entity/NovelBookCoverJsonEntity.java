/*
 * Adds a NovelBookCoverDataEntity payload to the members inherited from JsonPageEntity.
 */
package com.alvara.mengcp.entity;

public class NovelBookCoverJsonEntity extends JsonPageEntity{
	private NovelBookCoverDataEntity data;

	public NovelBookCoverDataEntity getData() {
		return data;
	}

	public void setData(NovelBookCoverDataEntity data) {
		this.data = data;
	}
	
}
