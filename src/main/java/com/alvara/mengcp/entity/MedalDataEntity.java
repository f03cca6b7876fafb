/*
 * Holds the medal page's profile strings, one badge and the medal list. MedalEntity is not
 * Serializable, and neither is this class.
 */
package com.alvara.mengcp.entity;

import java.util.List;

/**
 * Payload of my medals: the user's profile, badge and medals.
 */
public class MedalDataEntity {
    private String header;
    private String nick;
    private String level;
    /**
     * point, money and topic_count are Strings, so they must be parsed before any arithmetic.
     */
    private String point;
    private String money;
    private String topic_count;
    /**
     * A single MedalEntity, apart from the list below. It may be null when it was never set.
     */
    private MedalEntity badge;
    private List<MedalEntity> medal;

    public String getHeader() {
        return header;
    }

    public String getNick() {
        return nick;
    }

    public String getLevel() {
        return level;
    }

    public String getPoint() {
        return point;
    }

    public String getMoney() {
        return money;
    }

    public String getTopic_count() {
        return topic_count;
    }

    public MedalEntity getBadge() {
        return badge;
    }

    public List<MedalEntity> getMedal() {
        return medal;
    }
}
