/*
 * Binds CommonCommentListEntity items into rows of common_item_comment, reusing views through a
 * ViewHolder tag. Each row shows the avatar, nick, "Lv." level, comment text and like count.
 * Tapping the like area calls OnLikeListenter with the comment's cid, then marks the row liked,
 * turns the count pink, shows the count plus one and makes the area unclickable. Tapping the reply
 * icon calls OnReplyListener with the cid. setData, refresh and clear manage the backing list.
 */
package com.alvara.mengcp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.mengcp.R;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.entity.CommonCommentListEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 通用的评论List适配器
 * 
 */
public class CommonCommentListAdapter extends BaseAdapter {

	/**
	 * Changed in place by setData and refresh, so it is shared with the caller's list until
	 * clear() replaces it.
	 */
	private List<CommonCommentListEntity> data;

	private LayoutInflater mInflater;

	private Context context;

	/**
	 * Must be set with setOnLikeListener before any like tap, since the like handler calls it
	 * directly.
	 */
	private OnLikeListenter onLikeListenter;

	/**
	 * Must be set with setOnReplyListener before any reply tap, since the reply handler calls it
	 * directly.
	 */
	private OnReplyListener onReplyListener;

	public CommonCommentListAdapter(Context context,List<CommonCommentListEntity> data) {
		this.data = data;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Empties the held list and copies the new items into it, then redraws.
	 */
	public void setData(List<CommonCommentListEntity> data){
		if(this.data!=null){
			this.data.clear();
		}

		// 添加刷新的时候的数据,这样响应速度比较快
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Appends a further page to the current items and redraws.
	 */
	public void refresh(List<CommonCommentListEntity> data){
		// 添加刷新的时候的数据
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Swaps in a new empty list, leaving the caller's list untouched.
	 */
	public void clear() {
		this.data = new ArrayList<>();
		notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	public CommonCommentListEntity getItem(int i) {
		return data.get(i);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A recycled row keeps its holder, so every text, colour and listener below is set again for
	 * the new position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.common_item_comment, null);
			holder = new ViewHolder();
			holder.common_item_comment_head_iv = (ImageView)convertView.findViewById(R.id.common_item_comment_head_iv);
			holder.common_item_comment_nick_tv  = (TextView)convertView.findViewById(R.id.common_item_comment_nick_tv);
			holder.common_item_comment_content_tv  = (TextView)convertView.findViewById(R.id.common_item_comment_content_tv);
			holder.common_item_comment_rank_tv  = (TextView)convertView.findViewById(R.id.common_item_comment_rank_tv);
			holder.item_comment_like_iv = (ImageView) convertView.findViewById(R.id.item_comment_like_iv);
			holder.item_comment_reply_iv = (ImageView) convertView.findViewById(R.id.item_comment_reply_iv);
			holder.common_item_comment_viewgroup = (ViewGroup)convertView.findViewById(R.id.common_item_comment_viewgroup);
			holder.item_comment_like_count = (TextView)convertView.findViewById(R.id.item_comment_like_count);
			holder.item_comment_line = (TextView)convertView.findViewById(R.id.item_comment_line);
			holder.item_comment_like_linear = (LinearLayout)convertView.findViewById(R.id.item_comment_like_linear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		x.image().bind(holder.common_item_comment_head_iv, this.data.get(position).getUserinfo().getHeader(),
				Instance.circleOptions);

		holder.common_item_comment_nick_tv.setText(this.data.get(position).getUserinfo().getNick());
		holder.common_item_comment_rank_tv.setText("Lv."+this.data.get(position).getUserinfo().getLevel());
		holder.common_item_comment_content_tv.setText(this.data.get(position).getComment());

		holder.item_comment_like_count.setText(this.data.get(position).getGood());		// 赞数量
		// A recycled row may show an earlier comment's like: start unliked.
		holder.item_comment_like_iv.setSelected(false);
		// Resets the count to its default colour, matching the unselected icon.
		holder.item_comment_like_count.setTextColor(context.getResources().getColor(R.color.content_cartoon_title_text));

		// Setting a click listener also makes the view clickable again, which undoes the
		// setClickable(false) from an earlier like on a recycled row. The new count comes from the
		// item's good string, e.g. "12" shows 13. The item itself is not changed, so a later
		// rebind shows the original count.
		holder.item_comment_like_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onLikeListenter.onLikeEvent(data.get(position).getCid());
				holder.item_comment_like_iv.setSelected(true);
				holder.item_comment_like_count.setTextColor(context.getResources().getColor(R.color.common_pink_bg));
				holder.item_comment_like_count.setText(String.valueOf(Integer.parseInt(data.get(position).getGood()) + 1));
				holder.item_comment_like_linear.setClickable(false);
			}
		});

		// The reply tap passes the cid of the comment bound at this position.
		holder.item_comment_reply_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onReplyListener.onReplyEvent(data.get(position).getCid());
			}
		});

		return convertView;
	}

	/**
	 * Child views of one comment row, looked up once at inflation and kept as the row's tag.
	 */
	public final class ViewHolder {

		public ImageView common_item_comment_head_iv;
		public TextView common_item_comment_nick_tv;
		public TextView common_item_comment_rank_tv;
		public TextView common_item_comment_content_tv;
		public ViewGroup common_item_comment_viewgroup;
		public ImageView item_comment_reply_iv;
		public ImageView item_comment_like_iv;
		public TextView item_comment_like_count;
		public TextView item_comment_line;
		public LinearLayout item_comment_like_linear;

	}

	public void setOnLikeListener(OnLikeListenter onLikeListener){
		this.onLikeListenter = onLikeListener;
	}

	public void setOnReplyListener(OnReplyListener onReplyListener){
		this.onReplyListener = onReplyListener;
	}
	/**
	 * 评论点赞的回调
	 */
	public interface OnLikeListenter{
		/**
		 * Receives the cid of the comment whose like area was tapped.
		 */
		public void onLikeEvent(String id);

	}

	/**
	 * 点击回复的回调
	 */
	public interface OnReplyListener{

		/**
		 * Receives the cid of the comment whose reply icon was tapped.
		 */
		public void onReplyEvent(String id);

	}
}
