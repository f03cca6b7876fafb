/*
 * Holds a list of OffLineEntity records, read and replaced through a plain getter and setter.
 */
package com.alvara.mengcp.entity;

import java.util.List;

public class OffLineEntities {
    private List<OffLineEntity> list;

    public List<OffLineEntity> getList() {
        return list;
    }

    public void setList(List<OffLineEntity> list) {
        this.list = list;
    }
}
