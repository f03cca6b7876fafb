/*
 * Holds one medal's strings, each read through a getter. It is not Serializable, so it travels
 * only by reference inside the app.
 */
package com.alvara.mengcp.entity;

/**
 * One medal. display "1" means it is shown.
 */
public class MedalEntity {
    private String medal_id;
    private String title;
    private String icon;
    private String des;
    private String source;
    /**
     * This is a String, so it must be compared to "1" with equals.
     */
    private String display;

    public String getMedal_id() {
        return medal_id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getDes() {
        return des;
    }

    public String getSource() {
        return source;
    }

    public String getDisplay() {
        return display;
    }
}
