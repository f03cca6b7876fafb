/*
 * Wraps DataBean in the JsonEntity envelope. The teases are reached through getData().getList(),
 * and either step can return null.
 */
package com.alvara.mengcp.entity;

import java.util.List;

/**
 * Response of the tease list: data.list holds the teases.
 */
public class MoreTeaseJsonEntity extends JsonEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Static, so it is created without an outer instance.
     */
    public static class DataBean {
        private List<MoreTeaseListEntity> list;

        public List<MoreTeaseListEntity> getList() {
            return list;
        }

        /**
         * One tease: its author and text.
         */
        public static class MoreTeaseListEntity {
            private CommentUserInfoEntity userinfo;
            private String content;

            public CommentUserInfoEntity getUserinfo() {
                return userinfo;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
