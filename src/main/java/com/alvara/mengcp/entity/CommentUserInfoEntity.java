package com.alvara.mengcp.entity;

import java.io.Serializable;

/**
 * User block of a comment or tease: avatar, nick and level.
 */
public class CommentUserInfoEntity implements Serializable {
    private String header;
    private String nick;
    private String level;

    public String getHeader() {
        return header;
    }

    public String getNick() {
        return nick;
    }

    public String getLevel() {
        return level;
    }
}
