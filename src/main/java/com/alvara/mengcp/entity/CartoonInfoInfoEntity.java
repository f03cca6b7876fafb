/*
 * Holds five strings, each readable only through a getter. It is Serializable without a
 * serialVersionUID, so adding or removing a field breaks copies serialized earlier.
 */
package com.alvara.mengcp.entity;

import java.io.Serializable;

/**
 * Info of one comic detail: ids, upload time, source and author.
 */
public class CartoonInfoInfoEntity implements Serializable {
    private String id;
    private String tid;
    private String uptime;
    private String source;
    private String author;

    public String getId() {
        return id;
    }

    public String getTid() {
        return tid;
    }

    public String getUptime() {
        return uptime;
    }

    public String getSource() {
        return source;
    }

    public String getAuthor() {
        return author;
    }
}
