package com.alvara.mengcp.entity;

import java.util.List;

/**
 * One group of the comic cover's append section: title, its tid and its items.
 */
public class CartoonCoverAppendItemEntity {
    private String typename;
    private String tid;
    private List<CommonBaseEntity> list;

    public String getTypename() {
        return typename;
    }

    public String getTid() {
        return tid;
    }

    public List<CommonBaseEntity> getList() {
        return list;
    }
}
