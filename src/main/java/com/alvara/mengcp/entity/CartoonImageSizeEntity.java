package com.alvara.mengcp.entity;

import java.io.Serializable;

/**
 * Size of one comic image in pixels.
 */
public class CartoonImageSizeEntity implements Serializable {
    private int w;
    private int h;

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }
}
