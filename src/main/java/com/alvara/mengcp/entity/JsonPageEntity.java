package com.alvara.mengcp.entity;

/**
 * Envelope of a paged response. page is the page to ask for next, nextpage "1" means there is one.
 */
public class JsonPageEntity extends JsonEntity {
    private int page;
    private String nextpage;

    public int getPage() {
        return page;
    }

    public String getNextpage() {
        return nextpage;
    }
}
