/*
 * Groups the three parts of one article response, the article's info, its author's user data and
 * its comment block, each set and read through plain accessors with no checks.
 */
package com.alvara.mengcp.entity;

public class ArticleInfoDataEntity {
	private ArticleInfoInfoEntity info;		// 文章信息
	private CommonSendUserInfoEntity user;			// 作者信息
	private CommonCommentEntity comment;	// 评论信息
	public ArticleInfoInfoEntity getInfo() {
		return info;
	}
	public void setInfo(ArticleInfoInfoEntity info) {
		this.info = info;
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
