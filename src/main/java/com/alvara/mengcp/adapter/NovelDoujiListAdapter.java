/*
 * Binds NovelDouJinCommonDataEntity items into common_item_list2 rows showing cover, title,
 * description, last update time and a trend tag. The constructor's list is held without copying;
 * setData clears it and copies the argument in, refresh appends a page, and clear installs a new
 * empty list, each followed by notifyDataSetChanged so the list view binds again. getView reuses
 * rows through a ViewHolder stored as the view's tag, so the five child lookups happen only when a
 * row is first inflated.
 */
package com.alvara.mengcp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvara.mengcp.R;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.entity.NovelDouJinCommonDataEntity;
import com.alvara.mengcp.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class NovelDoujiListAdapter extends BaseAdapter {

    private List<NovelDouJinCommonDataEntity> data;
    private Context context;
    private LayoutInflater mInflater;

    public NovelDoujiListAdapter(Context context, List<NovelDouJinCommonDataEntity> data) {
        super();
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
        this.context=context;
    }

    /**
     * Runs clear before addAll, so the argument and the held list need to be separate objects or
     * the result is empty.
     */
    public void setData(List<NovelDouJinCommonDataEntity> data) {
        
        
        if(this.data!=null){
            this.data.clear();
        }
        
        this.data.addAll(data);
        
        notifyDataSetChanged();
    }

    /**
     * Keeps existing rows and adds the new items at the end; 20 shown plus 10 given makes getCount
     * return 30.
     */
    public void refresh(List<NovelDouJinCommonDataEntity> data)
    {
        this.data.addAll(data);
        
        notifyDataSetChanged();
        
    }
    /**
     * The caller's list is dropped here; later setData and refresh fill this new one.
     */
    public void clear(){
        data = new ArrayList<NovelDouJinCommonDataEntity>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NovelDouJinCommonDataEntity getItem(int position) {
        return data.get(position);
    }

    /**
     * Same id 0 for every row.
     */
    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.common_item_list2, null);
            holder = new ViewHolder();

            holder.common_item_list2_pic=(ImageView)convertView.findViewById(R.id.common_item_list2_pic);
            holder.common_item_list2_title=(TextView)convertView.findViewById(R.id.common_item_list2_title);
            holder.common_item_list2_type=(TextView)convertView.findViewById(R.id.common_item_list2_type);
            holder.common_item_list2_des=(TextView)convertView.findViewById(R.id.common_item_list2_des);
            holder.common_item_list2_time=(TextView)convertView.findViewById(R.id.common_item_list2_time);


            // The holder is stored once per inflated row and read back when the row is reused.
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        holder.common_item_list2_title.setText(data.get(position).getTypename());
        holder.common_item_list2_des.setText(data.get(position).getDes());
        // Last update time, formatted by TimeUtil, with 更新 appended.
        holder.common_item_list2_time.setText(TimeUtil.getTimeText(data.get(position).getLasttime())+"更新");
        // The cover URL goes to the xUtils image loader with the shared Instance.defaultOptions.
        x.image().bind(holder.common_item_list2_pic,data.get(position).getLitpic(), Instance.defaultOptions);
        // Only trends "1", "2" and "3" set the tag. Any other value clears the text and background,
        // which on a recycled row belong to an earlier item.
        if(data.get(position).getTrend().equals("1")){//女性向
            holder.common_item_list2_type.setText("女性向");
            holder.common_item_list2_type.setBackgroundResource(R.drawable.shape_recommend_imagetext_pink_5);
        }else if(data.get(position).getTrend().equals("2")){//BL向
            holder.common_item_list2_type.setText("BL向");
            holder.common_item_list2_type.setBackgroundResource(R.drawable.shape_recommend_imagetext_blue_5);
        }else  if(data.get(position).getTrend().equals("3")){//乙女向
            holder.common_item_list2_type.setText("乙女向");
            holder.common_item_list2_type.setBackgroundResource(R.drawable.shape_recommend_imagetext_orange_5);
        } else {
            holder.common_item_list2_type.setText("");
            holder.common_item_list2_type.setBackgroundResource(0);
        }




        return convertView;

    }

    /**
     * Holds the five child views of one row so binding skips findViewById.
     */
    public final class ViewHolder {
        public ImageView common_item_list2_pic;
        public TextView common_item_list2_title;
        public TextView common_item_list2_type;
        public TextView common_item_list2_des;
        public TextView common_item_list2_time;

    }

    
}
