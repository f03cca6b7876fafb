/*
 * Adds a single article data payload to the fields inherited from JsonEntity; data stays null
 * until set.
 */
package com.alvara.mengcp.entity;

public class ArticleInfoJsonEntity extends JsonEntity{
	private ArticleInfoDataEntity data;

	public ArticleInfoDataEntity getData() {
		return data;
	}

	public void setData(ArticleInfoDataEntity data) {
		this.data = data;
	}
}
