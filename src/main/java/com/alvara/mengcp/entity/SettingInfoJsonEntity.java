/*
 * Response wrapper that adds a SettingInfoEntity data field to whatever JsonLoginEntity already
 * holds.
 */
package com.alvara.mengcp.entity;

public class SettingInfoJsonEntity extends JsonLoginEntity {
    private SettingInfoEntity data;

    public SettingInfoEntity getData() {
        return data;
    }

    public void setData(SettingInfoEntity data) {
        this.data = data;
    }
}
