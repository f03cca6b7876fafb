/*
 * Binds TuCaoEntity items into rows of common_item_list_tease, showing each item's avatar, nick,
 * "LV." level and content, with no click handling. Views are looked up once per inflated row and
 * reused from the tag, and setData, refresh and clear manage the backing list.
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
import com.alvara.mengcp.entity.TuCaoEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 通用的吐槽List适配器
 * 
 */
public class CommonTeaseListAdapter extends BaseAdapter {

	/**
	 * Changed in place by setData and refresh, so it is shared with the list given to the
	 * constructor until clear() replaces it.
	 */
	private List<TuCaoEntity> data;

	private LayoutInflater mInflater;

	private Context context;

	public CommonTeaseListAdapter(Context context,List<TuCaoEntity> data) {
		this.data = data;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Clears the held list and copies the new items into it, then redraws.
	 */
	public void setData(List<TuCaoEntity> data){
		if(this.data!=null){
			this.data.clear();
		}
		// 添加刷新的时候的数据,这样响应速度比较快
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Appends a further page, e.g. 15 shown plus 5 new gives getCount() 20.
	 */
	public void refresh(List<TuCaoEntity> data){
		// 添加刷新的时候的数据
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Points at a new empty list rather than clearing the old one, so the caller's list keeps its
	 * items.
	 */
	public void clear() {
		this.data = new ArrayList<>();
		notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	public TuCaoEntity getItem(int i) {
		return data.get(i);
	}

	public long getItemId(int position) {
		// Every row reports id 0; rows are told apart by position only.
		return 0;
	}

	/**
	 * New rows look up their four views once; recycled rows reuse the holder, and all four views
	 * are rebound on every call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.common_item_list_tease, null);
			holder = new ViewHolder();

			holder.common_item_comment_head_iv = (ImageView)convertView.findViewById(R.id.common_item_comment_head_iv);
			holder.common_item_comment_nick_tv  = (TextView)convertView.findViewById(R.id.common_item_comment_nick_tv);
			holder.common_item_comment_content_tv  = (TextView)convertView.findViewById(R.id.common_item_comment_content_tv);
			holder.common_item_comment_rank_tv  = (TextView)convertView.findViewById(R.id.common_item_comment_rank_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		x.image().bind(holder.common_item_comment_head_iv, this.data.get(position).getUserinfo().getHeader(),
				Instance.circleOptions);

		holder.common_item_comment_nick_tv.setText(this.data.get(position).getUserinfo().getNick());
		holder.common_item_comment_rank_tv.setText("LV."+this.data.get(position).getUserinfo().getLevel());

		holder.common_item_comment_content_tv.setText(this.data.get(position).getContent());		// 吐槽内容

		return convertView;
	}

	/**
	 * Child views of one row, kept as the row's tag.
	 */
	public final class ViewHolder {
		
	    public ImageView common_item_comment_head_iv;
	    public TextView common_item_comment_nick_tv;
	    public TextView common_item_comment_rank_tv;
	    public TextView common_item_comment_content_tv;

	}

}
