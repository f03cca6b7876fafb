package com.alvara.mengcp.adapter;

import android.content.Context;

import com.alvara.mengcp.entity.CommonBaseEntity;

import java.util.List;

/**
 * Content list adapter; the rows are those of CommonBaseListAdapter.
 */
public class ContentCartoonAdapter extends CommonBaseListAdapter {

    public ContentCartoonAdapter(Context context, List<CommonBaseEntity> data) {
        super(context, data);
    }
}
