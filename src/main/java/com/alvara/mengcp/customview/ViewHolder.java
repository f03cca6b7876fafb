/*
 * Caches a row's child views for CommonAdapter. get() either inflates a new row, which stores this
 * holder as its tag, or returns the holder already tagged on a recycled row. getView finds each
 * child once and reuses it after that. The setters look the child up through getView and return
 * the holder, so calls can be chained, for example helper.setText(a, x).setText(b, y).
 */
package com.alvara.mengcp.customview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvara.mengcp.common.Instance;

import org.xutils.x;

/**
 * Row holder of CommonAdapter. It is kept as the row's tag and caches the views it has found.
 */
public class ViewHolder {

    /**
     * Maps a view id to the child view found for it. The int keys are not boxed.
     */
    private SparseArray<View> views;

    private View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.views = new SparseArray<View>();
        // attachToRoot is false, so the parent only supplies the layout params. The AdapterView
        // adds the row itself, and attaching it here would make it call addView, which AdapterView
        // rejects.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A recycled row comes back unchanged whatever layoutId is passed, so each adapter must
        // use only one layout.
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked. A wrong type fails with ClassCastException where the caller
        // assigns the result, as in setText's TextView.
        return (V) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 网络图片
     */
    public ViewHolder sethttpImage(int viewId, String url) {
        ImageView view = getView(viewId);
        x.image().bind(view, url, Instance.defaultOptions);
        return this;
    }

    /**
     * 圆形头像
     */
    public ViewHolder sethttpHeadImage(int viewId, String url) {
        ImageView view = getView(viewId);
        // The only difference from sethttpImage is circleOptions.
        x.image().bind(view, url, Instance.circleOptions);
        return this;
    }
}
