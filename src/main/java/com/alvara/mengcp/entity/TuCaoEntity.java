package com.alvara.mengcp.entity;

import java.io.Serializable;

/**
 * One tease shown under a comic image.
 */
public class TuCaoEntity implements Serializable {
    private CommentUserInfoEntity userinfo;
    private String content;

    public CommentUserInfoEntity getUserinfo() {
        return userinfo;
    }

    public String getContent() {
        return content;
    }
}
