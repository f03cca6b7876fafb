package com.alvara.mengcp.entity;

/**
 * Info of one article detail: ids, upload time and the page URL of its body.
 */
public class ArticleInfoInfoEntity {
    private String id;
    private String tid;
    private String uptime;
    private String arcurl;

    public String getId() {
        return id;
    }

    public String getTid() {
        return tid;
    }

    public String getUptime() {
        return uptime;
    }

    public String getArcurl() {
        return arcurl;
    }
}
