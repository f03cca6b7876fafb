package com.alvara.mengcp.entity;

import java.io.Serializable;

/**
 * Link of a comment block: the target id comments are posted to and its title.
 */
public class CommonCommentLinkEntity implements Serializable {
    private String aid;
    private String title;

    public String getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }
}
