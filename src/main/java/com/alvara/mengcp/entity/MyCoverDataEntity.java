/*
 * Holds the profile strings, a badge and the medal list. The class has only getters, and an unset
 * field reads as null.
 */
package com.alvara.mengcp.entity;

import java.util.List;

/**
 * Profile of the logged-in user. message is the count of new messages.
 */
public class MyCoverDataEntity {
    /**
     * A String, so it must be parsed before it is compared with zero.
     */
    private String message;
    private String header;
    private String nick;
    private String sex;
    private String level;
    private MedalEntity badge;
    private String integral;
    private String money;
    /**
     * Named medals here, while MedalDataEntity uses medal.
     */
    private List<MedalEntity> medals;

    public String getMessage() {
        return message;
    }

    public String getHeader() {
        return header;
    }

    public String getNick() {
        return nick;
    }

    public String getSex() {
        return sex;
    }

    public String getLevel() {
        return level;
    }

    public MedalEntity getBadge() {
        return badge;
    }

    public String getIntegral() {
        return integral;
    }

    public String getMoney() {
        return money;
    }

    public List<MedalEntity> getMedals() {
        return medals;
    }
}
