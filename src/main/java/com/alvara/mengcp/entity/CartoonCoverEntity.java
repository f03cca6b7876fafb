package com.alvara.mengcp.entity;

/**
 * Response of a comic cover. data holds the keys info, new and append, read back by key.
 */
public class CartoonCoverEntity extends JsonEntity {
    private Object data;

    public Object getData() {
        return data;
    }
}
