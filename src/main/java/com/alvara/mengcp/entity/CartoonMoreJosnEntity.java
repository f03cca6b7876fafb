/*
 * Adds a CartoonMoreDataEntity payload to what JsonPageEntity holds, with no checks on set.
 */
package com.alvara.mengcp.entity;

public class CartoonMoreJosnEntity extends JsonPageEntity{
	private CartoonMoreDataEntity data;

	public CartoonMoreDataEntity getData() {
		return data;
	}

	public void setData(CartoonMoreDataEntity data) {
		this.data = data;
	}
	
}
