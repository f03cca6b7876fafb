/*
 * Holds an author's strings and the medal list, read through getters. Serializing it also
 * serializes the runtime List.
 */
package com.alvara.mengcp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Author of a detail page. medal holds the medal image URLs.
 */
public class CommonSendUserInfoEntity implements Serializable {
    private String header;
    private String nick;
    private String level;
    private String sex;
    /**
     * Returned without copying, and null when it was never set.
     */
    private List<String> medal;

    public String getHeader() {
        return header;
    }

    public String getNick() {
        return nick;
    }

    public String getLevel() {
        return level;
    }

    public String getSex() {
        return sex;
    }

    public List<String> getMedal() {
        return medal;
    }
}
