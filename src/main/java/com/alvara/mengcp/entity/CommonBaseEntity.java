/*
 * Holds one item's strings, its user block and its image list. Every getter returns the stored
 * reference, and a field that was never set is null. Serializing the item needs userinfo and the
 * runtime List to be serializable too.
 */
package com.alvara.mengcp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The common content item of every list. distype picks the detail screen, isVip "1" opens arcurl.
 */
public class CommonBaseEntity implements Serializable {
    private String id;
    private String title;
    private String litpic;
    private String uheader;
    /**
     * CommonBaseUserInfoEntity is Serializable, so the item can be serialized with this block set.
     */
    private CommonBaseUserInfoEntity userinfo;
    private String comments;
    private String des;
    private String uptime;
    private String trend;
    /**
     * This is a String, so a test against "1" needs equals, not ==.
     */
    private String isVip;
    private String arcurl;
    private String distype;
    private String typename;
    /**
     * The stored list itself is returned, so changes made by a caller show in this item.
     */
    private List<String> image;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getUheader() {
        return uheader;
    }

    public CommonBaseUserInfoEntity getUserinfo() {
        return userinfo;
    }

    public String getComments() {
        return comments;
    }

    public String getDes() {
        return des;
    }

    public String getUptime() {
        return uptime;
    }

    public String getTrend() {
        return trend;
    }

    public String getIsVip() {
        return isVip;
    }

    public String getArcurl() {
        return arcurl;
    }

    public String getDistype() {
        return distype;
    }

    public String getTypename() {
        return typename;
    }

    public List<String> getImage() {
        return image;
    }
}
