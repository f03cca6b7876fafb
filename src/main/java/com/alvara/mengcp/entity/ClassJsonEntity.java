/*
 * Extends JsonEntity with a ClassEntity list whose field is package-private rather than private.
 */
package com.alvara.mengcp.entity;

import java.util.List;

public class ClassJsonEntity extends JsonEntity{
	List<ClassEntity> data;

	public List<ClassEntity> getData() {
		return data;
	}

	public void setData(List<ClassEntity> data) {
		this.data = data;
	};
	
}
