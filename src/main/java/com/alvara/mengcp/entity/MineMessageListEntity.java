package com.alvara.mengcp.entity;

/**
 * One message. readUrl is the page opened for it.
 */
public class MineMessageListEntity {
    private String title;
    private String time;
    private String content;
    private String readUrl;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getReadUrl() {
        return readUrl;
    }
}
