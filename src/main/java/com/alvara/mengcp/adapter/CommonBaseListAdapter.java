/*
 * Binds a list of CommonBaseEntity items to rows of the common_item_list_margin layout for a list
 * view. The xUtils loader fetches the avatar and cover images, while text views show the nick,
 * title, comment count, description and upload time. setData and refresh work on the list held
 * from the constructor, and clear replaces it with a new empty list. Every getView call sets all
 * eight row fields, so a reused row carries nothing over from the item it showed before.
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
import com.alvara.mengcp.entity.CommonBaseEntity;
import com.alvara.mengcp.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class CommonBaseListAdapter extends BaseAdapter {

	/**
	 * 数据源
	 */
	private List<CommonBaseEntity> data;

	/**
	 * 布局填充器
	 */
	private LayoutInflater mInflater;

	private Context context;

	public CommonBaseListAdapter(Context context,
			List<CommonBaseEntity> data) {
		// The caller's list is kept as is, so later setData and refresh calls modify it too.
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * The list is emptied before the copy. Handing in the adapter's own list therefore leaves the
	 * adapter with no items.
	 */
	public void setData(List<CommonBaseEntity> data) {
		if (this.data != null) {
			this.data.clear();
		}
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * New entries go after the current ones, so the rows already on screen keep their positions.
	 */
	public void refresh(List<CommonBaseEntity> data) {
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * A fresh list takes the old one's place. The constructor's list is left untouched and stops
	 * backing this adapter.
	 */
	public void clear() {
		this.data = new ArrayList<CommonBaseEntity>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public CommonBaseEntity getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row inflated here gets a holder with its views looked up once and stored on the tag;
		// recycled rows read it back.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.common_item_list_margin, null);
			holder = new ViewHolder();

			holder.common_item_list_head_iv = (ImageView) convertView
					.findViewById(R.id.common_item_list_head_iv);
			holder.common_item_list_head_tv = (TextView) convertView
					.findViewById(R.id.common_item_list_head_tv);
			holder.common_item_list_pic = (ImageView) convertView
					.findViewById(R.id.common_item_list_pic);
			holder.common_item_list_title = (TextView) convertView
					.findViewById(R.id.common_item_list_title);
			holder.common_item_list_comment_count = (TextView) convertView
					.findViewById(R.id.common_item_list_comment_count);
			holder.common_item_list_type = (TextView) convertView
					.findViewById(R.id.common_item_list_type);
			holder.common_item_list_des = (TextView) convertView
					.findViewById(R.id.common_item_list_des);
			holder.common_item_list_comment_time = (TextView) convertView
					.findViewById(R.id.common_item_list_comment_time);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar URL is read from getUheader with circle options, but the nick is read from
		// getUserinfo(), which must be non-null.
		x.image().bind(
				holder.common_item_list_head_iv,data.get(position).getUheader(),
						Instance.circleOptions);
		
		holder.common_item_list_head_tv.setText(data.get(position).getUserinfo().getNick());
		holder.common_item_list_title.setText(data.get(position).getTitle());
		holder.common_item_list_comment_count.setText(data.get(position).getComments());
		holder.common_item_list_des.setText(data.get(position).getDes());
		// The upload time is shown as the text TimeUtil produces for it.
		holder.common_item_list_comment_time.setText(TimeUtil.getTimeText(data.get(position).getUptime()));
		x.image().bind(
				holder.common_item_list_pic,data.get(position).getLitpic(),
						Instance.defaultOptions);
		// Trend values "1", "2" and "3" choose the label and its colored background. Any other
		// value clears both, so a reused row keeps neither.
		if (data.get(position).getTrend().equals("1")) {
			holder.common_item_list_type.setText("女性向");
			holder.common_item_list_type
					.setBackgroundResource(R.drawable.shape_recommend_imagetext_pink_5);
		} else if (data.get(position).getTrend().equals("2")) {
			holder.common_item_list_type.setText("BL向");
			holder.common_item_list_type
					.setBackgroundResource(R.drawable.shape_recommend_imagetext_blue_5);
		} else if (data.get(position).getTrend().equals("3")) {
			holder.common_item_list_type.setText("乙女向");
			holder.common_item_list_type
					.setBackgroundResource(R.drawable.shape_recommend_imagetext_orange_5);
		} else {
			holder.common_item_list_type.setText("");
			holder.common_item_list_type.setBackgroundResource(0);
		}
		return convertView;
	}

	/**
	 * 组件集合，对应common_item_list_margin.xml中的控件
	 */
	public final class ViewHolder {
		public ImageView common_item_list_head_iv;
		public TextView common_item_list_head_tv;
		public ImageView common_item_list_pic;
		public TextView common_item_list_title;
		public TextView common_item_list_comment_count;
		public TextView common_item_list_des;
		public TextView common_item_list_comment_time;
		public TextView common_item_list_type;
	}
}
