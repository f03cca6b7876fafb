package com.alvara.mengcp.entity;

/**
 * One quoted comment inside a CommentListEntity.
 */
public class CitationEntity {
    private String nick;
    private String txt;

    public String getNick() {
        return nick;
    }

    public String getTxt() {
        return txt;
    }
}
