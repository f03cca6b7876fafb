package com.alvara.mengcp.entity;

/**
 * Info of one novel: cover, title, intro and last update time.
 */
public class NovelInfoEntity {
    private String litpic;
    private String typename;
    private String des;
    private String lasttime;

    public String getLitpic() {
        return litpic;
    }

    public String getTypename() {
        return typename;
    }

    public String getDes() {
        return des;
    }

    public String getLasttime() {
        return lasttime;
    }
}
