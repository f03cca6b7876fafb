package com.alvara.mengcp.entity;

/**
 * Parent directory of a novel book. It is only parsed, never read.
 */
public class NovelBookCoverParentEntity {
    private String tid;
    private String typename;
}
