package com.alvara.mengcp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvara.mengcp.R;
import com.alvara.mengcp.common.Instance;

import java.util.List;

import org.xutils.x;

/**
 * Grid of the pictures already uploaded, shown from their local file paths. Each cell has a close
 * icon that reports its position to the OnCloseListener; the screen removes the picture and calls
 * setData again.
 */
public class CommonUploadImageGVAdapter extends BaseAdapter {

    private List<String> data;

    private LayoutInflater mInflater;

    private OnCloseListener onCloseListener;

    public CommonUploadImageGVAdapter(Context context, List<String> data) {
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Empties the adapter's own list and refills it with the paths, so the caller's list is not
     * kept.
     */
    public void setData(List<String> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gv_upload_image, parent, false);
            holder = new ViewHolder();
            holder.item_upload_image_iv = (ImageView) convertView.findViewById(R.id.item_upload_image_iv);
            holder.item_upload_image_close_iv = (ImageView) convertView.findViewById(R.id.item_upload_image_close_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        x.image().bind(holder.item_upload_image_iv, data.get(position), Instance.defaultOptions);
        // Set on every bind, so a recycled cell reports the position it shows now.
        holder.item_upload_image_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseListener.onCloseEvent(position);
            }
        });
        return convertView;
    }

    public interface OnCloseListener {
        void onCloseEvent(int position);
    }

    private final class ViewHolder {
        public ImageView item_upload_image_iv;
        public ImageView item_upload_image_close_iv;
    }
}
