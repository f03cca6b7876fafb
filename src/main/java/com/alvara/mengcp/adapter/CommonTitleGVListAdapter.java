/*
 * Binds CartoonCoverAppendItemEntity groups into rows of common_item_list_titlegridview, each with
 * a type-name title, a "more" button and a nested CustomGridView. On each bind a new
 * CommonCartoonGridviewAdapter in cartoon mode is attached to the nested grid and then filled with
 * the group's list. Tapping a grid cell opens CommonImageDetailsActivity with that cell's id,
 * found through the group position held by OnIntentListener. The more button passes the group's
 * tid to OnIntentClickListener, which must be set before it is tapped.
 */
package com.alvara.mengcp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvara.mengcp.R;
import com.alvara.mengcp.activity.CommonImageDetailsActivity;
import com.alvara.mengcp.customview.CustomGridView;
import com.alvara.mengcp.entity.CartoonCoverAppendItemEntity;
import com.alvara.mengcp.entity.CommonBaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的带标题的GridView列表适配器
 * 
 */
public class CommonTitleGVListAdapter extends BaseAdapter {

	/**
	 * Changed in place by setData and refresh, so it is shared with the caller's list until
	 * clear() replaces it.
	 */
	private List<CartoonCoverAppendItemEntity> data;

	private LayoutInflater mInflater;

    private Context context;

    private OnIntentClickListener mOnIntentClickListener;

    public CommonTitleGVListAdapter(Context context,List<CartoonCoverAppendItemEntity> data) {
        this.data = data;
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Clears the held list and copies the new groups into it, then redraws.
     */
    public void setData(List<CartoonCoverAppendItemEntity> data){
        if(this.data!=null){
            this.data.clear();
        }
        // 添加刷新的时候的数据,这样响应速度比较快
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends further groups to the current ones and redraws.
     */
    public void refresh(List<CartoonCoverAppendItemEntity> data){
        // 添加刷新的时候的数据
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new empty list; the caller's list keeps its groups.
     */
    public void clear() {
        this.data = new ArrayList<>();
        notifyDataSetChanged();
    }

    public int getCount() {
        return data.size();
    }

    public CartoonCoverAppendItemEntity getItem(int i) {
        return data.get(i);
    }

    public long getItemId(final int position) {
        // Every row reports id 0; groups are identified by position.
        return 0;
    }

    /**
     * Recycled rows reuse their holder, but the nested adapter and both listeners are created
     * again on every bind for the current group.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.common_item_list_titlegridview, null);
            holder = new ViewHolder();
            holder.common_item_list_titlegv_title  = (TextView)convertView.findViewById(R.id.common_item_list_titlegv_title);
            holder.common_item_list_titlegv_gv  = (CustomGridView)convertView.findViewById(R.id.common_item_list_titlegv_gv);
            holder.common_item_titlegv_more  = (ImageView)convertView.findViewById(R.id.common_item_titlegv_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.common_item_list_titlegv_title.setText(this.data.get(position).getTypename());        // 标题

        // Built on its own empty list, so setData below copies the group's items into it instead
        // of sharing them; the cartoon flag shows download buttons in the cells.
        CommonCartoonGridviewAdapter commonCartoonGridviewAdapter = new CommonCartoonGridviewAdapter(context,new ArrayList<CommonBaseEntity>(),true);

        holder.common_item_list_titlegv_gv.setAdapter(commonCartoonGridviewAdapter);        // 适配器

        // Each bind gets a listener tied to this row's group position.
        holder.common_item_list_titlegv_gv.setOnItemClickListener(new OnIntentListener(position));     // GV的条目点击

        holder.common_item_titlegv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires setOnIntentListener to have been called first, since the handler calls
                // the listener directly.
                mOnIntentClickListener.OnIntentClickEvent(data.get(position).getTid());
            }
        });

        // Filled after being attached, so setData's notifyDataSetChanged redraws the nested grid
        // with the group's items.
        commonCartoonGridviewAdapter.setData(this.data.get(position).getList());

        return convertView;
    }

    /**
     * Maps a tap in a nested grid back to its group: groupPosition picks the outer item and the
     * tapped position picks the entry in its list, e.g. group 2, cell 0 opens the id of
     * data[2].getList()[0].
     */
    private class OnIntentListener implements AdapterView.OnItemClickListener{

        private int groupPosition;

        public OnIntentListener(int groupPosition){
            this.groupPosition = groupPosition;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The id is read from this adapter's data when the tap happens, not from the nested
            // adapter's copy.
            context.startActivity(
                    new Intent(context, CommonImageDetailsActivity.class)
                            .putExtra("id",
                                    data.get(groupPosition).getList().get(position).getId()));
        }

    }

    /**
     * Child views of one titled group row, kept as the row's tag.
     */
    public final class ViewHolder {
		
	    public TextView common_item_list_titlegv_title;
	    public CustomGridView common_item_list_titlegv_gv;
        public ImageView common_item_titlegv_more;
	}

    /**
     * Stores the listener for the "more" button; it replaces any earlier one.
     */
    public void setOnIntentListener(OnIntentClickListener onIntentClickListener){
        this.mOnIntentClickListener = onIntentClickListener;
    }

    public interface OnIntentClickListener{
        /**
         * Receives the tid of the group whose more button was tapped.
         */
        public void OnIntentClickEvent(String tid);
    }
}
