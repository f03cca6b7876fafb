/*
 * Shows CommentListEntity comments in rows of the common_item_comment layout, each with avatar,
 * nick, level, text, like count and any quoted citations. setData and refresh change the
 * constructor's list in place, clear installs a new empty list, and each ends with
 * notifyDataSetChanged. getView rebuilds the citation block on every bind and wires like and reply
 * clicks, which report the comment's cid to the callbacks set through setOnLikeListener and
 * setOnReplyListener. Those setters need to be called before the first click, because the click
 * handlers call the stored listener directly.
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
import com.alvara.mengcp.entity.CommentListEntity;
import com.alvara.mengcp.utils.SmallUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MoreCommentListAdapter extends BaseAdapter {

    private List<CommentListEntity> data;
    private Context context;
    private LayoutInflater mInflater;

    public MoreCommentListAdapter(Context context,List<CommentListEntity> data) {
        super();
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
        this.context=context;
    }

    /**
     * Clears the held list and then appends the argument, so passing the held list itself would
     * leave it empty.
     */
    public void setData(List<CommentListEntity> data) {
        
        
        if(this.data!=null){
            this.data.clear();
        }
        
        this.data.addAll(data);
        
        notifyDataSetChanged();
    }

    public void refresh(List<CommentListEntity> data)
    {
        this.data.addAll(data);
        
        notifyDataSetChanged();
        
    }
    public void clear(){
        data = new ArrayList<CommentListEntity>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CommentListEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Binds the comment at position into a new or reused row. position and holder are final so the
     * click handlers read this row's comment when tapped, and each bind sets new handlers that
     * replace those of the row's earlier comment.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.common_item_comment, null);
            holder = new ViewHolder();

            holder.common_item_comment_head_iv = (ImageView) convertView.findViewById(R.id.common_item_comment_head_iv);
            holder.common_item_comment_nick_tv = (TextView) convertView.findViewById(R.id.common_item_comment_nick_tv);
            holder.common_item_comment_content_tv = (TextView) convertView.findViewById(R.id.common_item_comment_content_tv);
            holder.common_item_comment_rank_tv = (TextView) convertView.findViewById(R.id.common_item_comment_rank_tv);
            holder.item_comment_like_iv = (ImageView) convertView.findViewById(R.id.item_comment_like_iv);
            holder.item_comment_reply_iv = (ImageView) convertView.findViewById(R.id.item_comment_reply_iv);
            holder.common_item_comment_viewgroup = (ViewGroup) convertView.findViewById(R.id.common_item_comment_viewgroup);
            holder.item_comment_line=(TextView)convertView.findViewById(R.id.item_comment_line);
            holder.item_comment_like_count=(TextView)convertView.findViewById(R.id.item_comment_like_count);
            holder.item_comment_like_linear=(LinearLayout)convertView.findViewById(R.id.item_comment_like_linear);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }
        
        // The citation container is rebuilt on each bind; without clearing it, a reused row would
        // keep the previous comment's citation rows and add these after them.
        holder.common_item_comment_viewgroup.removeAllViews();

        // The divider line shows only when at least one citation exists.
        if(data.get(position).getCitation().size()>0){
            holder.item_comment_line.setVisibility(View.VISIBLE);
        }else{
            holder.item_comment_line.setVisibility(View.GONE);
        }
        // One horizontal row per citation: a blue nick TextView followed by the text prefixed with
        // " : ", with 6dp converted to pixels by SmallUtil.dip2px as top and bottom margin.
        for (int i=0;i<data.get(position).getCitation().size();i++){
            LinearLayout citationRow = new LinearLayout(context);
            LinearLayout.LayoutParams citationRowParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            citationRowParams.topMargin= SmallUtil.dip2px(context,6f);
            citationRowParams.bottomMargin= SmallUtil.dip2px(context,6f);
            citationRow.setLayoutParams(citationRowParams);
            TextView citationNick= new TextView(context);
            citationNick.setTextColor(context.getResources().getColor(R.color.contribute_blue_text));
            citationNick.setText(data.get(position).getCitation().get(i).getNick());
            TextView citationText= new TextView(context);
            citationText.setText(" : "+data.get(position).getCitation().get(i).getTxt());
            citationRow.addView(citationNick);
            citationRow.addView(citationText);
            holder.common_item_comment_viewgroup.addView(citationRow);
        }

        x.image().bind(holder.common_item_comment_head_iv,data.get(position).getUserinfo().getHeader(), Instance.circleOptions);
        holder.common_item_comment_nick_tv.setText(data.get(position).getUserinfo().getNick());
        // The level gets the prefix LV., so level 5 shows "LV.5".
        holder.common_item_comment_rank_tv.setText("LV."+data.get(position).getUserinfo().getLevel());
        holder.common_item_comment_content_tv.setText(data.get(position).getComment());
        // The like count is shown as the stored string; the click handler later parses the same
        // string as an int.
        holder.item_comment_like_count.setText(data.get(position).getGood());
        // A recycled row may show an earlier comment's like: start unliked.
        holder.item_comment_like_iv.setSelected(false);
        // Resets the count colour to the default text colour, matching the unselected icon.
        holder.item_comment_like_count.setTextColor(context.getResources().getColor(R.color.content_cartoon_title_text));
        holder.item_comment_like_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the like, then updates the row locally without reloading: icon selected,
                // count pink and raised by one, so good "12" shows "13". The entity's good value
                // is not changed here, so a later rebind shows the stored value again.
                onLikeListenter.onLikeEvent(data.get(position).getCid());
                holder.item_comment_like_iv.setSelected(true);
                holder.item_comment_like_count.setTextColor(context.getResources().getColor(R.color.common_pink_bg));
                holder.item_comment_like_count.setText(String.valueOf(Integer.parseInt(data.get(position).getGood())+1));
                // Turns off further clicks on this like area, so one tap sends one event.
                holder.item_comment_like_linear.setClickable(false);
            }
        });
        holder.item_comment_reply_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reply passes only the comment's cid to the listener.
                onReplyListener.onReplyEvent(data.get(position).getCid());
            }
        });




        return convertView;

    }

    public final class ViewHolder {
        public ImageView common_item_comment_head_iv;
        public TextView common_item_comment_nick_tv;
        public TextView common_item_comment_rank_tv;
        public TextView common_item_comment_content_tv;
        public ImageView item_comment_like_iv;
        public ImageView item_comment_reply_iv;
        public ViewGroup common_item_comment_viewgroup;
        public TextView item_comment_line;
        public LinearLayout item_comment_like_linear;
        public TextView item_comment_like_count;

    }

    /**
     * Receives the cid of a liked comment; set through setOnLikeListener.
     */
    private OnLikeListenter onLikeListenter;
    public interface OnLikeListenter{
        void onLikeEvent(String cid);
    }
    public void setOnLikeListener(OnLikeListenter onLikeListenter){
        this.onLikeListenter=onLikeListenter;
    }


    /**
     * Receives the cid of the comment whose reply icon was tapped.
     */
    private OnReplyListener onReplyListener;
    public interface OnReplyListener{
        void onReplyEvent(String cid);
    }
    public void setOnReplyListener(OnReplyListener onReplyListener){
        this.onReplyListener=onReplyListener;
    }

    
}
