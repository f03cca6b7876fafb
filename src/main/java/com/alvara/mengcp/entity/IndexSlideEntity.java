package com.alvara.mengcp.entity;

/**
 * One home banner: its image and the id of the article it opens.
 */
public class IndexSlideEntity {
    private String id;
    private String litpic;

    public String getId() {
        return id;
    }

    public String getLitpic() {
        return litpic;
    }
}
