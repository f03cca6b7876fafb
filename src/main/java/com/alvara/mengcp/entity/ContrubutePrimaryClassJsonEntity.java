/*
 * Extends JsonEntity with a list of ContrubutePrimaryClassEntity items, stored and returned as the
 * same list reference.
 */
package com.alvara.mengcp.entity;

import java.util.List;

public class ContrubutePrimaryClassJsonEntity extends JsonEntity{
	private List<ContrubutePrimaryClassEntity> data;

	public List<ContrubutePrimaryClassEntity> getData() {
		return data;
	}

	public void setData(List<ContrubutePrimaryClassEntity> data) {
		this.data = data;
	}
}
