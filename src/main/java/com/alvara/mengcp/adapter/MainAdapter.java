package com.alvara.mengcp.adapter;

import android.content.Context;

import com.alvara.mengcp.R;
import com.alvara.mengcp.customview.CommonAdapter;
import com.alvara.mengcp.customview.ViewHolder;
import com.alvara.mengcp.entity.ContrubutePrimaryClassEntity;

import java.util.List;

/**
 * Primary class list of the contribute dialog: one title row per class, the same rows the other
 * contribute screens build with CommonAdapter.
 */
public class MainAdapter extends CommonAdapter<ContrubutePrimaryClassEntity> {

    public MainAdapter(Context context, List<ContrubutePrimaryClassEntity> data) {
        super(context, data, R.layout.item_contribute_common_list);
    }

    @Override
    public void convert(ViewHolder helper, ContrubutePrimaryClassEntity item) {
        helper.setText(R.id.item_contribute_common_title, item.getTypename());
    }
}
