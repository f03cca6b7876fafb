/*
 * Adds the result list to the paged envelope. getData returns null when no list was set.
 */
package com.alvara.mengcp.entity;

import java.util.List;

/**
 * Response of a search.
 */
public class SearchJsonEntity extends JsonPageEntity {
    private List<CommonBaseEntity> data;

    public List<CommonBaseEntity> getData() {
        return data;
    }
}
