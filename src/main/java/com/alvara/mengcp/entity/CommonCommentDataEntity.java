package com.alvara.mengcp.entity;

import java.util.List;

/**
 * Payload of the full comment list.
 */
public class CommonCommentDataEntity {
    private List<CommentListEntity> list;

    public List<CommentListEntity> getList() {
        return list;
    }
}
