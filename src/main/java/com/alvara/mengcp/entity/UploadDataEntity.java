package com.alvara.mengcp.entity;

/**
 * Result of an upload: the stored file's address.
 */
public class UploadDataEntity {
    private String file;

    public String getFile() {
        return file;
    }
}
