package com.alvara.mengcp.entity;

import java.io.Serializable;

/**
 * One comment in a detail page. isBlank "1" marks the placeholder row shown when there is no comment.
 */
public class CommonCommentListEntity implements Serializable {
    private String cid;
    private CommentUserInfoEntity userinfo;
    private String comment;
    private String good;
    private String isBlank = "0";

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

    public String getIsBlank() {
        return isBlank;
    }

    public void setIsBlank(String isBlank) {
        this.isBlank = isBlank;
    }
}
