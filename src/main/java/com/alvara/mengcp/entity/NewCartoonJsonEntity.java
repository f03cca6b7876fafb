package com.alvara.mengcp.entity;

import java.util.List;

/**
 * Response of the newest comics.
 */
public class NewCartoonJsonEntity extends JsonPageEntity {
    private List<CommonBaseEntity> data;

    public List<CommonBaseEntity> getData() {
        return data;
    }
}
