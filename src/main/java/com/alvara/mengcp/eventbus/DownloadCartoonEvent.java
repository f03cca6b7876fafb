/*
 * Event object carrying a list of CartoonInfoImageEntity items and an index, both fixed at
 * construction and exposed through getters only.
 */
package com.alvara.mengcp.eventbus;

import com.alvara.mengcp.entity.CartoonInfoImageEntity;

import java.util.List;

public class DownloadCartoonEvent {
    private List<CartoonInfoImageEntity> urlList;
    /**
     * The -1 initializer is always overwritten by the constructor argument.
     */
    private int index = -1;

    public DownloadCartoonEvent(List<CartoonInfoImageEntity> urlList, int index) {
        this.urlList = urlList;
        this.index = index;
    }

    public List<CartoonInfoImageEntity> getUrlList() {
        return urlList;
    }

    public int getIndex() {
        return index;
    }
}
