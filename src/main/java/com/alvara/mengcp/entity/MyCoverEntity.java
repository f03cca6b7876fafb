package com.alvara.mengcp.entity;

/**
 * Response of the user's profile.
 */
public class MyCoverEntity extends JsonLoginEntity {
    private MyCoverDataEntity data;

    public MyCoverDataEntity getData() {
        return data;
    }
}
