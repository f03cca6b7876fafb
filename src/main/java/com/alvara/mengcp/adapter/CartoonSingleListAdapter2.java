/*
 * Feeds a single ListView with two kinds of rows built from one inflated layout: image rows from
 * the image list, then comment rows from commentData. getView chooses the row kind by comparing
 * the position with data.size(). It then shows or hides the ly1–ly4 sections, resetting the ones
 * it hides so that recycled views drop stale content. Image rows host a nested tease list and size
 * their picture to the screen width. Comment rows pass like, reply and more taps to the listeners
 * the owner registers through the setters. Each data method calls notifyDataSetChanged after
 * changing the lists.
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
import com.alvara.mengcp.common.Configs;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.customview.CustomListView;
import com.alvara.mengcp.entity.CartoonInfoImageEntity;
import com.alvara.mengcp.entity.CommonCommentListEntity;
import com.alvara.mengcp.utils.SmallUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * Adapter for one list that shows the image entries of data first and the comment entries of commentData
 * after them. Every row uses the same layout, and its sections are switched on or off by
 * visibility.
 */
public class CartoonSingleListAdapter2 extends BaseAdapter {
	/**
	 * Receives taps on the more button shown above the first comment row. The click handler calls
	 * it without a null check, so it must be set before such a tap.
	 */
	private OnMoreListener onMoreListener;

	public interface OnMoreListener {
		void onMoreEvent();
	}

	/**
	 * Told the cid of a comment whose like area is tapped.
	 */
	private OnLikeListenter onLikeListenter;
	/**
	 * Told the cid of a comment whose reply icon is tapped.
	 */
	private OnReplyListener onReplyListener;

	public interface OnReplyListener {
		void onReplyEvent(String cid);
	}

	public interface OnLikeListenter {
		void onLikeEvent(String cid);
	}

	/**
	 * Told the adapter position of an image row whose tease button is tapped.
	 */
	private OnIntentListener mOnIntentListener;

	public interface OnIntentListener {
		void onIntentEvent(int position);
	}

	/**
	 * 数据源
	 */
	private List<CartoonInfoImageEntity> data;

	/**
	 * 布局填充器
	 */
	private LayoutInflater mInflater;

	private Context context;

	/**
	 * Comments shown after all image rows. It starts empty and is only cleared and refilled, never
	 * replaced, so it is never null.
	 */
	private List<CommonCommentListEntity> commentData = new ArrayList<CommonCommentListEntity>();

	/**
	 * 自适应比例
	 */

	private int screenWidth;

	public CartoonSingleListAdapter2(Context context,
			List<CartoonInfoImageEntity> data) {
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;

		// Read once here; getView scales image heights to this width.
		screenWidth = SmallUtil.getScreenWidth(context);
	}

	/**
	 * Set by setData. When true, image rows load from the local cache folder instead of each
	 * entry's URL.
	 */
	private boolean isCache = false;

	/**
	 * Records the cache flag, then empties the current list and copies the new entries into it.
	 * The list passed to the constructor therefore stays the backing list and is changed here.
	 * Passing that same list as the argument would empty it before the copy and leave no image
	 * rows.
	 */
	public void setData(List<CartoonInfoImageEntity> data,
			boolean isCache) {
		this.isCache = isCache;
		if (this.data != null) {
			this.data.clear();
		}
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Copies the entries into the adapter's own commentData; the caller's list is not kept.
	 */
	public void setCommentData(List<CommonCommentListEntity> data) {
		this.commentData.clear();
		this.commentData.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Appends image entries, so every comment row moves down by the number added.
	 */
	public void refresh(List<CartoonInfoImageEntity> data) {
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Empties both lists in place, leaving zero rows.
	 */
	public void clear() {
		this.data.clear();
		this.commentData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Positions below data.size() are image rows. Position p at or above it is commentData[p
		// - data.size()]. For example, with 3 images and 2 comments, positions 3 and 4 are
		// comments 0 and 1.
		return this.data.size() + this.commentData.size();
	}

	/**
	 * Looks the position up in the image list alone; getView reads comment rows from commentData
	 * itself.
	 */
	@Override
	public CartoonInfoImageEntity getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Lookups run once per inflated row and ride on the view's tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_list_cartoon_single_tease, null);
			holder = new ViewHolder();

			holder.item_list_cartoon_single_pic_iv = (ImageView) convertView
					.findViewById(R.id.item_list_cartoon_single_pic_iv);
			holder.item_list_cartoon_single_count = (TextView) convertView
					.findViewById(R.id.item_list_cartoon_single_count);
			holder.item_list_cartoon_tease_clv = (CustomListView) convertView
					.findViewById(R.id.item_list_cartoon_tease_clv);
			holder.item_list_cartoon_single_more = (ImageView) convertView
					.findViewById(R.id.item_list_cartoon_single_more);

			holder.ly1 = (LinearLayout) convertView.findViewById(R.id.ly1);
			holder.ly3 = (LinearLayout) convertView.findViewById(R.id.ly3);
			holder.ly2 = (LinearLayout) convertView.findViewById(R.id.ly2);
			holder.ly4 = (LinearLayout) convertView.findViewById(R.id.ly4);
			holder.common_item_comment_head_iv = (ImageView) convertView
					.findViewById(R.id.common_item_comment_head_iv);
			holder.common_item_comment_nick_tv = (TextView) convertView
					.findViewById(R.id.common_item_comment_nick_tv);
			holder.common_item_comment_content_tv = (TextView) convertView
					.findViewById(R.id.common_item_comment_content_tv);
			holder.common_item_comment_rank_tv = (TextView) convertView
					.findViewById(R.id.common_item_comment_rank_tv);
			holder.item_comment_like_iv = (ImageView) convertView
					.findViewById(R.id.item_comment_like_iv);
			holder.item_comment_reply_iv = (ImageView) convertView
					.findViewById(R.id.item_comment_reply_iv);
			holder.common_item_comment_viewgroup = (ViewGroup) convertView
					.findViewById(R.id.common_item_comment_viewgroup);
			holder.item_comment_like_count = (TextView) convertView
					.findViewById(R.id.item_comment_like_count);
			holder.item_comment_line = (TextView) convertView
					.findViewById(R.id.item_comment_line);
			holder.item_comment_like_linear = (LinearLayout) convertView
					.findViewById(R.id.item_comment_like_linear);
			holder.more = (ImageView) convertView
					.findViewById(R.id.cartoon_single_comment_more_iv);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Image row: only ly1 is shown and the comment sections are hidden.
		if (position < data.size()) {
			holder.ly1.setVisibility(View.VISIBLE);
			holder.ly2.setVisibility(View.GONE);
			holder.ly3.setVisibility(View.GONE);
			holder.ly4.setVisibility(View.GONE);
			holder.item_list_cartoon_single_pic_iv.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.item_list_cartoon_single_pic_iv
					.getLayoutParams();
			// Keeps the picture's aspect ratio at full screen width using integer division. For
			// example, width 1080 and size w 800, h 600 give 1080 * 600 / 800 = 810. getW() must
			// not be zero.
			params.height = screenWidth
					* data.get(position).getSize().getH()
					/ data.get(position).getSize().getW();
			holder.item_list_cartoon_single_pic_iv.setLayoutParams(params);

			holder.item_list_cartoon_single_count.setText("吐槽（"
					+ data.get(position).getTocao_count() + "）");
			// A new nested adapter is made on every bind, so the tease list never shows entries
			// from the row this view held before.
			CommonTeaseListAdapter teaseListAdapter = new CommonTeaseListAdapter(
					context, new ArrayList<>());
			holder.item_list_cartoon_tease_clv.setAdapter(teaseListAdapter);
			teaseListAdapter.setData(data.get(position).getTucao());
			// A cached image is looked up in the cache folder under Configs.SD_PATH. Its file name
			// is taken from the URL with "_a" appended.
			if (isCache) {
				x.image().bind(
						holder.item_list_cartoon_single_pic_iv,Configs.SD_PATH + "cache/"
								+ SmallUtil.getNameFromUrl(data.get(position).getUrl() + "_a"),
								Instance.defaultOptions);

			} else {
				x.image().bind(
						holder.item_list_cartoon_single_pic_iv,data.get(position).getUrl(),
								Instance.defaultOptions);
			}

			// The tease count must parse as an integer. Above zero shows the more image; zero or
			// less shows the send image.
			if (Integer.parseInt(data.get(position).getTocao_count()) > 0) {
				holder.item_list_cartoon_single_more
						.setImageResource(R.drawable.selector_cartoon_single_tease_more);
			} else {

				holder.item_list_cartoon_single_more
						.setImageResource(R.drawable.selector_cartoon_single_tease_send);
			}

			// A new listener is attached on each bind and captures this call's final position, so
			// a recycled view reports the row it now shows.
			holder.item_list_cartoon_single_more
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mOnIntentListener.onIntentEvent(position);
						}
					});
		} else {
			// Comment row: its index into commentData is position - data.size().
			holder.ly2.setVisibility(View.VISIBLE);
			holder.ly1.setVisibility(View.GONE);
			holder.ly4.setVisibility(View.GONE);
			// Only comment index 0 shows the ly3 header with its more button; with 3 images that
			// is position 3. ly4 appears under the header when that comment's isBlank is "1".
			if (position - data.size() == 0) {
				holder.ly3.setVisibility(View.VISIBLE);
				holder.more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onMoreListener.onMoreEvent();
					}

				});
				if (commentData.get(position - data.size()).getIsBlank().equals("1")) {
					holder.ly4.setVisibility(View.VISIBLE);
				} else {
					holder.ly4.setVisibility(View.GONE);
				}
			} else {
				holder.ly3.setVisibility(View.GONE);
			}

			// A blank comment hides the comment body. A blank first comment therefore leaves only
			// the header and ly4 visible.
			if (!commentData.get(position - data.size()).getIsBlank().equals("1")) {
				holder.ly2.setVisibility(View.VISIBLE);
				x.image().bind(
						holder.common_item_comment_head_iv,commentData.get(position - data.size()).getUserinfo()
								.getHeader(),
								Instance.circleOptions);
				holder.common_item_comment_nick_tv.setText(commentData
						.get(position - data.size()).getUserinfo().getNick());
				holder.common_item_comment_rank_tv.setText("Lv."
						+ commentData.get(position - data.size()).getUserinfo()
								.getLevel());
				holder.common_item_comment_content_tv.setText(commentData.get(
						position - data.size()).getComment());
				holder.item_comment_like_count.setText(commentData.get(
						position - data.size()).getGood());
				// A recycled row may show an earlier comment's like: start unliked.
				holder.item_comment_like_iv.setSelected(false);
				holder.item_comment_like_count.setTextColor(context.getResources()
						.getColor(R.color.content_cartoon_title_text));

				// Captured so the click handler updates the views of the row it was bound to.
				final ViewHolder viewHolder = holder;
				holder.item_comment_like_linear
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Reports the like first, then marks the row liked on screen with
								// a selected icon and a pink count.
								onLikeListenter.onLikeEvent(commentData.get(
										position - data.size()).getCid());
								viewHolder.item_comment_like_iv
										.setSelected(true);
								viewHolder.item_comment_like_count
										.setTextColor(context.getResources()
												.getColor(
														R.color.common_pink_bg));
								// Shows the stored good count plus one, so "7" becomes "8".
								// commentData is not changed, so a later bind shows 7 again,
								// unliked.
								viewHolder.item_comment_like_count
										.setText(String.valueOf(Integer.parseInt(commentData
												.get(position - data.size())
												.getGood()) + 1));
								// Blocks repeat taps on this view. The next bind turns it back on,
								// because setOnClickListener makes the view clickable again.
								viewHolder.item_comment_like_linear
										.setClickable(false);
							}
						});

				// A reply tap passes only the comment's cid.
				holder.item_comment_reply_iv
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								onReplyListener.onReplyEvent(commentData.get(
										position - data.size()).getCid());
							}
						});
			} else {
				holder.ly2.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Each listener set here is called directly by its click handler, so it must be registered
	 * before that button can be tapped.
	 */
	public void setOnIntentListener(OnIntentListener onIntentListener) {
		this.mOnIntentListener = onIntentListener;
	}

	public void setOnLikeListener(OnLikeListenter onLikeListenter) {
		this.onLikeListenter = onLikeListenter;
	}

	public void setOnReplyListener(OnReplyListener onReplyListener) {
		this.onReplyListener = onReplyListener;
	}

	public void setOnMoreListener(
			OnMoreListener onMoreListener) {
		this.onMoreListener = onMoreListener;
	}

	/**
	 * 组件集合，对应item_list_cartoon_single_tease.xml中的控件
	 */
	public final class ViewHolder {
		public LinearLayout ly1, ly2, ly3, ly4;
		public ImageView item_list_cartoon_single_pic_iv,
				item_list_cartoon_single_more, more;
		public TextView item_list_cartoon_single_count, item_comment_line,
				common_item_comment_nick_tv,// nick
				common_item_comment_content_tv,// content
				common_item_comment_rank_tv, item_comment_like_count;
		public ImageView common_item_comment_head_iv, item_comment_like_iv,
				item_comment_reply_iv;

		public CustomListView item_list_cartoon_tease_clv;
		public ViewGroup common_item_comment_viewgroup;
		public LinearLayout item_comment_like_linear;
	}
}
