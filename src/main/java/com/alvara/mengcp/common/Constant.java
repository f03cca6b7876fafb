/*
 * Groups the request codes used with activity results; each value is distinct, so a returned
 * result can be matched to the request that produced it.
 */
package com.alvara.mengcp.common;

/**
 *
 * <ul>
 * 常量定义类
 * <li>存放requestCodeType</li>
 * </ul>
 */
public class Constant {

    // ----------------------------------------------------------
    // ********************** requestCodeType ********************
    public static final int INTENT_RELOGIN = 100;
    public static final int INTENT_PHOTO = 110;
    public static final int INTENT_ALBUM = 120;
    public static final int INTENT_FILE_EXPLORER = 130;
    public static final int INTENT_FORRESULT_UPDATE = 200;
}
