/*
 * Adds a NovelCoverDataEntity payload to the fields inherited from JsonEntity.
 */
package com.alvara.mengcp.entity;

public class NovelCoverJsonEntity extends JsonEntity{
	private NovelCoverDataEntity data;

	public NovelCoverDataEntity getData() {
		return data;
	}

	public void setData(NovelCoverDataEntity data) {
		this.data = data;
	};
	
}
