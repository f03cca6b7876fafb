/*
 * Binds a list of CommonBaseEntity items into grid cells of common_item_gridview, keeping each
 * cell's child views in a ViewHolder stored as the view tag. getView fills the avatar, cover,
 * title, author, comment count, time, a trend label and a VIP marker. The download button is shown
 * only when the three-argument constructor passed isCartoon true, and the delete overlay only
 * while setShowDel(true) holds. A download tap rejects VIP items, then fetches the cartoon's info
 * over HTTP and, on success, checks the stored offline list for the same id before handing the
 * item to BaseApplication.saveOffLine; delete taps are passed to an OnDelListener by position.
 */
package com.alvara.mengcp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.mengcp.R;
import com.alvara.mengcp.base.BaseApplication;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.entity.CartoonInfoJsonEntity;
import com.alvara.mengcp.entity.CommonBaseEntity;
import com.alvara.mengcp.entity.OffLineEntities;
import com.alvara.mengcp.entity.OffLineEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.utils.SmallUtil;
import com.alvara.mengcp.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 通用的漫画GridView适配器
 * 
 */
public class CommonCartoonGridviewAdapter extends BaseAdapter {


	/**
	 * Backing list; setData and refresh change it in place, so the list given to the constructor
	 * is shared with the caller until clear() swaps in a new one.
	 */
	private List<CommonBaseEntity> data;

	private LayoutInflater mInflater;

	private Context context;

	/**
	 * Set only by the three-argument constructor; getView reads it to decide whether each cell
	 * shows and wires the download button.
	 */
	private boolean isCartoon = false;

	/**
	 * Changed by setShowDel and read on every bind to show or hide each cell's delete overlay.
	 */
	private boolean delshowFlag = false;

	private long time;

	/**
	 * Optional; while it is null, delete taps do nothing.
	 */
	OnDelListener onDelListener = null;

	public CommonCartoonGridviewAdapter(Context context,List<CommonBaseEntity> data) {
		this.data = data;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}


	public CommonCartoonGridviewAdapter(Context context,List<CommonBaseEntity> data,boolean isCartoon) {
		this.data = data;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.isCartoon = isCartoon;
	}

	/**
	 * Clears the current list and copies the new items into that same list object, then redraws,
	 * so the adapter keeps the list it already holds.
	 */
	public void setData(List<CommonBaseEntity> data){
		if(this.data!=null){
			this.data.clear();
		}
		// 添加刷新的时候的数据,这样响应速度比较快
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Appends without clearing, for loading further pages; e.g. 10 items shown plus 10 new ones
	 * gives getCount() 20.
	 */
	public void refresh(List<CommonBaseEntity> data){
		// 添加刷新的时候的数据
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list with a new empty one instead of clearing the old one, so the list the
	 * caller passed in keeps its items while the grid shows none.
	 */
	public void clear() {
		this.data = new ArrayList<>();
		notifyDataSetChanged();
	}

	public void setShowDel(boolean flag) {
		this.delshowFlag = flag;
		notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	public CommonBaseEntity getItem(int i)
	{
		return data.get(i);
	}

	public long getItemId(int position)
	{
		// Every cell reports id 0, so callers can tell items apart only by position.
		return 0;
	}

	/**
	 * Views are looked up only when a cell is first inflated; a recycled cell reuses its holder,
	 * so each visibility, text and background below is set on every bind, or values from the
	 * cell's previous item would stay visible.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.common_item_gridview, null);
			holder = new ViewHolder();
			holder.common_item_gridview_head_iv = (ImageView) convertView.findViewById(R.id.common_item_gridview_head_iv);
			holder.common_item_gridview_name_tv = (TextView) convertView.findViewById(R.id.common_item_gridview_name_tv);
			holder.common_item_gridview_cover = (ImageView) convertView.findViewById(R.id.common_item_gridview_cover);
			holder.common_item_gridview_title = (TextView) convertView.findViewById(R.id.common_item_gridview_title);
			holder.common_item_gridview_comment_count = (TextView) convertView.findViewById(R.id.common_item_gridview_comment_count);
			holder.common_item_gridview_type = (TextView) convertView.findViewById(R.id.common_item_gridview_type);
			holder.common_item_gridview_comment_time = (TextView) convertView.findViewById(R.id.common_item_gridview_comment_time);
			holder.common_item_gridveiw_download_ib = (ImageView) convertView.findViewById(R.id.common_item_gridveiw_download_ib);
			holder.del = (RelativeLayout) convertView.findViewById(R.id.common_item_layout_del);
			holder.vip = (TextView)convertView.findViewById(R.id.common_item_gridview_vip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.common_item_gridview_title.setText("                "+this.data.get(position).getTitle());		// 标题前留空用来占位

		x.image().bind(holder.common_item_gridview_head_iv, this.data.get(position).getUheader(),Instance.circleOptions);

		holder.common_item_gridview_name_tv.setText(this.data.get(position).getUserinfo().getNick());

		holder.common_item_gridview_comment_count.setText(this.data.get(position).getComments());   // 评论数量

		if(this.isCartoon){
			holder.common_item_gridveiw_download_ib.setVisibility(View.VISIBLE);

			// The listener captures this bind's position, and each rebind of a recycled cell
			// replaces it with a listener for the new position.
			holder.common_item_gridveiw_download_ib.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					httpGetCartoonInfo(data.get(position).getId(),data.get(position));
				}

			});
		}else{
			holder.common_item_gridveiw_download_ib.setVisibility(View.GONE);
		}

		x.image().bind(holder.common_item_gridview_cover, this.data.get(position).getLitpic(),
				Instance.defaultOptions);

		//单独处理漫画的属性

		if (this.data.get(position).getTrend().equals("1")) {
			// Trend "1", "2" and "3" each set their own label text and coloured background.
			holder.common_item_gridview_type.setText("女性向");
			holder.common_item_gridview_type.setBackgroundResource(R.drawable.shape_recommend_imagetext_pink_5);
		} else if (this.data.get(position).getTrend().equals("2")) {
			holder.common_item_gridview_type.setText("BL向");
			holder.common_item_gridview_type.setBackgroundResource(R.drawable.shape_recommend_imagetext_blue_5);
		} else if (this.data.get(position).getTrend().equals("3")) {
			holder.common_item_gridview_type.setText("乙女向");
			holder.common_item_gridview_type.setBackgroundResource(R.drawable.shape_recommend_imagetext_orange_5);
		} else {
			// Any other trend clears both the text and the background, with resource 0 meaning no
			// background, which removes a label left on a recycled cell.
			holder.common_item_gridview_type.setText("");
			holder.common_item_gridview_type.setBackgroundResource(0);
		}
		if (this.data.get(position).getIsVip().equals("1")) {
			holder.vip.setVisibility(View.VISIBLE);
		} else {
			holder.vip.setVisibility(View.GONE);
		}


		if (this.delshowFlag) {
			holder.del.setVisibility(View.VISIBLE);
		} else {
			holder.del.setVisibility(View.GONE);
		}


		// The listener is set on every bind whatever delshowFlag is, and it reports the position
		// captured at bind time.
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onDelListener != null)
					onDelListener.onDelEvent(position);
			}
		});

		holder.common_item_gridview_comment_time.setText(TimeUtil.getTimeText(this.data.get(position).getUptime()));// 发布时间

		return convertView;
	}

	/**
	 * A VIP item ("1") stops here with a toast and no request. Otherwise the callback casts its
	 * result to CartoonInfoJsonEntity: status "success" goes on to saveOffLine, and any other
	 * status shows the server's error message as a toast.
	 */
	private void httpGetCartoonInfo(String id,final CommonBaseEntity item){
		if(item.getIsVip().equals("1")){
			Toast.makeText(context,"收费章节不可下载！",Toast.LENGTH_SHORT).show();
			return;
		}
		VHttpRequestHelper.getCartoonInfo(id, new VHttpRequestCallBack() {

			@Override
			public void onResult(Object object) {
				CartoonInfoJsonEntity jsonEntity = (CartoonInfoJsonEntity)object;
				if(jsonEntity.getStatus().equals("success")){


					saveOffLine(jsonEntity,item);
				} else {
					Toast.makeText(context,jsonEntity.getError_message(),Toast.LENGTH_SHORT).show();
				}

			}

		});
	}

	/**
	 * 将漫画保存到离线记录中
	 * @param cartoonInfoJsonEntity
	 */
	private void saveOffLine(CartoonInfoJsonEntity cartoonInfoJsonEntity,CommonBaseEntity item){
		// Starts from an empty list and switches to the stored offline list only when SmallUtil
		// returns data, so with nothing stored the loop is skipped and the item is always saved.
		OffLineEntities offLineEntities = new OffLineEntities();
		OffLineEntity offLineEntity = new OffLineEntity();
		List<OffLineEntity> offLineEntityList = new ArrayList<>();

		if(SmallUtil.getOffLineData()!=null){
			offLineEntityList = SmallUtil.getOffLineData().getList();
		}
		boolean saveFlag = false;

		// 首先遍历已经下载，或正在下载的内容

		for(int i=0;i<offLineEntityList.size();i++){

			// Compares by info id. Each match sets saveFlag and shows a toast that depends on
			// getIsOk (finished or still downloading); the loop does not stop at the first match.
			if(cartoonInfoJsonEntity.getData().getInfo().getId()
					.equals(offLineEntityList.get(i).getContent().getInfo().getId())){
				// 有相同的id
				saveFlag = true;
				if(offLineEntityList.get(i).getIsOk()){
					// 该漫画已经下载成功
					Toast.makeText(context,"该漫画已经下载过啦",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context,"下载中，可在“我的”中查看",Toast.LENGTH_SHORT).show();
				}
			}

		}

		// Only an id absent from the offline list reaches BaseApplication to be saved.
		if(!saveFlag){
			Toast.makeText(context,"下载中",Toast.LENGTH_SHORT).show();
			BaseApplication.getInstance().saveOffLine(cartoonInfoJsonEntity,item);
		}

	}



	/**
	 * Child views of one cell, looked up once at inflation and kept as the cell's tag.
	 */
	public final class ViewHolder {
		public ImageView common_item_gridview_cover;
		public ImageView common_item_gridview_head_iv;
		public TextView common_item_gridview_name_tv;
		public TextView common_item_gridview_title;
		public TextView common_item_gridview_comment_time;
		public TextView common_item_gridview_comment_count;
		public ImageView common_item_gridveiw_download_ib;
		public TextView common_item_gridview_type;
		public TextView vip;

		public RelativeLayout del;
	}

	/**
	 * Replaces any earlier listener; passing null stops delete taps from being reported.
	 */
	public void setOnDelListener(OnDelListener listener) {
		onDelListener = listener;
	}
	/**
	 * 删除条目的回调
	 */
	public interface OnDelListener {
		/**
		 * Receives the adapter position of the cell whose delete overlay was tapped.
		 */
		public void onDelEvent(int pos);

	}
}
