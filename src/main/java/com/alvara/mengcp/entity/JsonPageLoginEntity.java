package com.alvara.mengcp.entity;

/**
 * Paged envelope with the login block.
 */
public class JsonPageLoginEntity extends JsonPageEntity {
    private LoginEntity login;

    public LoginEntity getLogin() {
        return login;
    }
}
