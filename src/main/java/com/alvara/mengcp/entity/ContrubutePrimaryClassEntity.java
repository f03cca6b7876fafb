package com.alvara.mengcp.entity;

import java.util.List;

/**
 * One contribution class. sons are its sub classes; null or empty means a leaf.
 */
public class ContrubutePrimaryClassEntity {
    private String tid;
    private String typename;
    private List<ContrubutePrimaryClassEntity> sons;

    public String getTid() {
        return tid;
    }

    public String getTypename() {
        return typename;
    }

    public List<ContrubutePrimaryClassEntity> getSons() {
        return sons;
    }
}
