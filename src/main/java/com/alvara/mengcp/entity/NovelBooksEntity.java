/*
 * Holds a book's strings and its chapters, each returned as stored.
 */
package com.alvara.mengcp.entity;

import java.util.List;

/**
 * One book on the novel cover with its chapter list.
 */
public class NovelBooksEntity {
    private String tid;
    private String typename;
    private String litpic;
    private String trend;
    /**
     * Chapters are NovelBooksListEntity rows. The list is null when it was never set.
     */
    private List<NovelBooksListEntity> list;

    public String getTid() {
        return tid;
    }

    public String getTypename() {
        return typename;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getTrend() {
        return trend;
    }

    public List<NovelBooksListEntity> getList() {
        return list;
    }
}
