/*
 * Response wrapper that adds an UploadDataEntity data field to whatever JsonLoginEntity already
 * holds.
 */
package com.alvara.mengcp.entity;

public class UploadJsonEntity extends JsonLoginEntity {
    private UploadDataEntity data;

    public UploadDataEntity getData() {
        return data;
    }

    public void setData(UploadDataEntity data) {
        this.data = data;
    }
}
