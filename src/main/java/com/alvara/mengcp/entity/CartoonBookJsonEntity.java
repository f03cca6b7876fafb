/*
 * Adds a list of cartoon book records to what JsonPageEntity already holds; the list is stored and
 * returned as the same reference.
 */
package com.alvara.mengcp.entity;

import java.util.List;

public class CartoonBookJsonEntity extends JsonPageEntity{
	private List<CartoonBookEntity> data;

	public List<CartoonBookEntity> getData() {
		return data;
	}

	public void setData(List<CartoonBookEntity> data) {
		this.data = data;
	};
	
}
