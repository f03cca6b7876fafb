/*
 * Holds one comment row's fields, read only through getters. It is not Serializable, unlike
 * CommonCommentListEntity, so it cannot be put into an Intent as a Serializable extra.
 */
package com.alvara.mengcp.entity;

import java.util.List;

/**
 * One row of the full comment list. citation holds the quoted comments.
 */
public class CommentListEntity {
    private String cid;
    private CommentUserInfoEntity userinfo;
    private String comment;
    /**
     * The count is a String, so it must be parsed before any arithmetic or comparison.
     */
    private String good;
    private List<CitationEntity> citation;

    public String getCid() {
        return cid;
    }

    public CommentUserInfoEntity getUserinfo() {
        return userinfo;
    }

    public String getComment() {
        return comment;
    }

    public String getGood() {
        return good;
    }

    public List<CitationEntity> getCitation() {
        return citation;
    }
}
