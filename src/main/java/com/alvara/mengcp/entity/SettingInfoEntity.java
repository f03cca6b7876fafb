/*
 * Holds the settings strings, read through getters, and is not Serializable. An unset field reads
 * as null.
 */
package com.alvara.mengcp.entity;

/**
 * The user's settings. sex "0" female, "1" male; ilike "0", "1" or "2".
 */
public class SettingInfoEntity {
    private String header;
    private String nick;
    /**
     * These are String codes, so compare them with equals.
     */
    private String sex;
    /**
     * This is a String, and no date format is applied here.
     */
    private String birthday;
    /**
     * Codes are compared as strings, for example "2".equals(ilike).
     */
    private String ilike;
    private String telephone;
    private String address;
    private String cp;
    private String myname;
    private String qq;
    private String email;

    public String getHeader() {
        return header;
    }

    public String getNick() {
        return nick;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIlike() {
        return ilike;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAddress() {
        return address;
    }

    public String getCp() {
        return cp;
    }

    public String getMyname() {
        return myname;
    }

    public String getQq() {
        return qq;
    }

    public String getEmail() {
        return email;
    }
}
