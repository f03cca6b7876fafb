package com.alvara.mengcp.entity;

/**
 * Base of the mine data payloads. nick is the user the rows belong to.
 */
public class CommonMineDataEntity {
    private String nick;

    public String getNick() {
        return nick;
    }
}
