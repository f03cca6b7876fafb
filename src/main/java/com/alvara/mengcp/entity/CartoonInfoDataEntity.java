/*
 * Bundles a cartoon's info, its per-image data, its author and its comments for one detail
 * response; all four are plain references with no checks.
 */
package com.alvara.mengcp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape and a field
 * change breaks reading older serialized copies. Every held object must itself be serializable for
 * serialization to succeed.
 */
public class CartoonInfoDataEntity implements Serializable{
	private CartoonInfoInfoEntity info;
	private List<CartoonInfoImageEntity> images;					// 文章图片信息
	private CommonSendUserInfoEntity user;								// 漫画作者信息
	private CommonCommentEntity comment;							// 评论数据
	
	public CartoonInfoInfoEntity getInfo() {
		return info;
	}
	public void setInfo(CartoonInfoInfoEntity info) {
		this.info = info;
	}
	public List<CartoonInfoImageEntity> getImages() {
		return images;
	}
	public void setImages(List<CartoonInfoImageEntity> images) {
		this.images = images;
	}
	public CommonSendUserInfoEntity getUser() {
		return user;
	}
	public void setUser(CommonSendUserInfoEntity user) {
		this.user = user;
	}
	public CommonCommentEntity getComment() {
		return comment;
	}
	public void setComment(CommonCommentEntity comment) {
		this.comment = comment;
	}
	
}
