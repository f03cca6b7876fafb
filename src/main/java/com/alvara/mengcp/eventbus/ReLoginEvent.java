/*
 * Event wrapping one int, set in the constructor and read back through getMsg.
 */
package com.alvara.mengcp.eventbus;

public class ReLoginEvent {
    private int reLogin;

    public ReLoginEvent(int reLogin) {
        this.reLogin = reLogin;
    }

    public int getMsg() {
        return reLogin;
    }
}
