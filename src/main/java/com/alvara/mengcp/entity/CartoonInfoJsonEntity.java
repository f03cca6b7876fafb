/*
 * Adds a cartoon detail payload to the fields inherited from JsonEntity; data is null until set.
 */
package com.alvara.mengcp.entity;

public class CartoonInfoJsonEntity extends JsonEntity{
	private CartoonInfoDataEntity data;

	public CartoonInfoDataEntity getData() {
		return data;
	}

	public void setData(CartoonInfoDataEntity data) {
		this.data = data;
	}
	
}
