/*
 * Holds one comment row's strings, read through getters and null when they were never set.
 */
package com.alvara.mengcp.entity;

/**
 * One comment about me.
 */
public class MineAboutMeCommentEntity {
    private String header;
    /**
     * This is named username, while the tease row uses user.
     */
    private String username;
    private String time;
    private String comment;
    private String title;

    public String getHeader() {
        return header;
    }

    public String getUsername() {
        return username;
    }

    public String getTime() {
        return time;
    }

    public String getComment() {
        return comment;
    }

    public String getTitle() {
        return title;
    }
}
