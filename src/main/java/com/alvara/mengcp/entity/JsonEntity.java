package com.alvara.mengcp.entity;

/**
 * Envelope of every response. status "success" means the request worked; otherwise error_code
 * and error_message tell why ("1001" means the login is no longer valid).
 */
public class JsonEntity {
    protected String status;
    protected String error_code;
    protected String error_message;

    /*
     * 设置请求失败的状态
     */
    public void error() {
        status = "error";
        error_message = "请求失败";
        error_code = "-1";
    }

    public String getStatus() {
        return status;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }
}
