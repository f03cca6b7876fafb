/*
 * Holds one unchecked topic's strings and its image list, read through getters. The list is
 * returned without copying.
 */
package com.alvara.mengcp.entity;

import java.util.List;

/**
 * One topic of mine that is not checked yet.
 */
public class MyTopicUnchekEntity {
    private String uheader;
    private String uptime;
    private String title;
    private String typename;
    /**
     * This is null when it was never set.
     */
    private List<String> image;

    public String getUheader() {
        return uheader;
    }

    public String getUptime() {
        return uptime;
    }

    public String getTitle() {
        return title;
    }

    public String getTypename() {
        return typename;
    }

    public List<String> getImage() {
        return image;
    }
}
