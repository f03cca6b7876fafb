/*
 * Holds a comment block, one link object and a list of comment entries, kept as given.
 */
package com.alvara.mengcp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so field changes alter the computed id and break older
 * serialized copies.
 */
public class CommonCommentEntity implements Serializable {
	private CommonCommentLinkEntity link;
	private List<CommonCommentListEntity> comments;
	public CommonCommentLinkEntity getLink() {
		return link;
	}
	public void setLink(CommonCommentLinkEntity link) {
		this.link = link;
	}
	public List<CommonCommentListEntity> getComments() {
		return comments;
	}
	public void setComments(List<CommonCommentListEntity> comments) {
		this.comments = comments;
	}
	
}
