package com.alvara.mengcp.entity;

/**
 * Response of login. Only the login block is read.
 */
public class UserInfoJsonEntity extends JsonLoginEntity {
}
