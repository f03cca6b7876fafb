/*
 * Holds one tease row's strings, read through getters. A field that was never set is null.
 */
package com.alvara.mengcp.entity;

/**
 * One tease about me.
 */
public class MineAboutMeTeaseEntity {
    private String header;
    /**
     * This is named user, while the comment row uses username.
     */
    private String user;
    private String time;
    private String content;
    private String title;

    public String getHeader() {
        return header;
    }

    public String getUser() {
        return user;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
