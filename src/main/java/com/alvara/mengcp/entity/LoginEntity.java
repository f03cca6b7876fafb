package com.alvara.mengcp.entity;

/**
 * Login block of a response: the uid and sign the app stores for later requests.
 */
public class LoginEntity {
    private String uid;
    private String sign;

    public String getUid() {
        return uid;
    }

    public String getSign() {
        return sign;
    }
}
