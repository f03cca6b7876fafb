package com.alvara.mengcp.entity;

/**
 * Link of a comment block: the target id comments are posted to and its title.
 */
public class CommonCommentLinkEntity {
    private String aid;
    private String title;

    public String getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }
}
