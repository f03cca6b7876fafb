/*
 * Adds an IndexDataEntity payload to the fields inherited from JsonEntity.
 */
package com.alvara.mengcp.entity;

public class IndexJsonEntity extends JsonEntity{
	private IndexDataEntity data;

	public IndexDataEntity getData() {
		return data;
	}

	public void setData(IndexDataEntity data) {
		this.data = data;
	}
	
}
