package com.alvara.mengcp.customview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for one row layout. Subclasses only fill a row in convert; the rows are recycled
 * through ViewHolder. The list semantics follow adapter/CommonBaseListAdapter.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private Context context;

    private List<T> data;

    private int itemLayoutId;

    public CommonAdapter(Context context, List<T> data, int itemLayoutId) {
        this.context = context;
        this.data = data;
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Empties the adapter's own list and refills it with the items of data; data itself is not
     * kept, so the caller may change or reuse it afterwards.
     */
    public void setData(List<T> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Adds the new items after the existing ones, as paging does.
     */
    public void refresh(List<T> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Assigns a new empty list, so lists passed in earlier are left unchanged.
     */
    public void clear() {
        this.data = new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder helper = ViewHolder.get(context, convertView, parent, itemLayoutId, position);
        convert(helper, getItem(position));
        return helper.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item);
}
