package com.alvara.mengcp.entity;

/**
 * One category: its id (tid) and label.
 */
public class ClassEntity {
    private String tid;
    private String typename;

    public String getTid() {
        return tid;
    }

    public String getTypename() {
        return typename;
    }
}
