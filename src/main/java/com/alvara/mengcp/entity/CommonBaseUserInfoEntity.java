package com.alvara.mengcp.entity;

import java.io.Serializable;

/**
 * User block of a content item: the author's nick and the item's comment and tease counts.
 */
public class CommonBaseUserInfoEntity implements Serializable {
    private String nick;
    private String comment;
    private String tucao;

    public String getNick() {
        return nick;
    }

    public String getComment() {
        return comment;
    }

    public String getTucao() {
        return tucao;
    }
}
