/*
 * Holds a chapter's id, title and time as strings.
 */
package com.alvara.mengcp.entity;

/**
 * One chapter inside a NovelBooksEntity.
 */
public class NovelBooksListEntity {
    private String id;
    private String title;
    private String uptime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUptime() {
        return uptime;
    }
}
