/*
 * Data holder pairing cartoon content with a cover entity, plus a ready flag and a position index
 * that start as false and -1.
 */
package com.alvara.mengcp.entity;

public class OffLineEntity {
    private CartoonInfoDataEntity content;
    private CommonBaseEntity cover;
    private boolean isOk = false;
    /**
     * Stays -1 until setIndex is called.
     */
    private int index = -1;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIsOk(boolean isOk) {
        this.isOk = isOk;
    }

    public boolean getIsOk() {
        return isOk;
    }

    public CommonBaseEntity getCover() {
        return cover;
    }

    public void setCover(CommonBaseEntity cover) {
        this.cover = cover;
    }

    public CartoonInfoDataEntity getContent() {
        return content;
    }

    public void setContent(CartoonInfoDataEntity content) {
        this.content = content;
    }
}
