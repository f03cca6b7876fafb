/*
 * Shows novel books, each row with a cover, title, trend tag and a nested CustomListView of the
 * book's entries. setData, refresh and clear work on the backing list, each ending with
 * notifyDataSetChanged. Every getView call builds a new CommonAdapter over item_novel_book_list
 * for that book's entries, sets it on the nested list, then hands it the entries through setData.
 * Tapping an entry opens CommonTextDetailsActivity with that entry's id under the extra "id".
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
import com.alvara.mengcp.activity.CommonTextDetailsActivity;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.customview.CommonAdapter;
import com.alvara.mengcp.customview.CustomListView;
import com.alvara.mengcp.entity.NovelBooksEntity;
import com.alvara.mengcp.entity.NovelBooksListEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class NovelCoverBookAdapter extends BaseAdapter {

    private List<NovelBooksEntity> data;
    private Context context;
    private LayoutInflater mInflater;

    public NovelCoverBookAdapter(Context context, List<NovelBooksEntity> data) {
        super();
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
        this.context=context;
    }

    /**
     * Creates a new ArrayList when none is held, so this works even if the constructor got null;
     * the argument's elements are then copied in.
     */
    public void setData(List<NovelBooksEntity> data) {
        
        
        if(this.data!=null){
            this.data.clear();
        } else {
            this.data = new ArrayList<>();
        }
        
        this.data.addAll(data);
        
        notifyDataSetChanged();
    }

    public void refresh(List<NovelBooksEntity> data)
    {
        this.data.addAll(data);
        
        notifyDataSetChanged();
        
    }
    /**
     * Replaces the list object instead of clearing it, so the list given to the constructor is
     * left untouched.
     */
    public void clear(){
        data = new ArrayList<NovelBooksEntity>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NovelBooksEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_novel_book, null);
            holder = new ViewHolder();

            holder.common_item_list2_pic = (ImageView) convertView.findViewById(R.id.common_item_list2_pic);
            holder.common_item_list2_title = (TextView) convertView.findViewById(R.id.common_item_list2_title);
            holder.common_item_list2_type = (TextView) convertView.findViewById(R.id.common_item_list2_type);
            holder.item_nover_cover_book_clv = (CustomListView) convertView.findViewById(R.id.item_nover_cover_book_clv);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }
        holder.common_item_list2_title.setText(data.get(position).getTypename());
        x.image().bind(holder.common_item_list2_pic,data.get(position).getLitpic(), Instance.defaultOptions);

        // Only trends "1", "2" and "3" set the tag. Other values clear what the reused view
        // showed before.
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

        
        // A fresh inner adapter is made on each bind, so a reused row never shows the previous
        // book's entries; it starts empty and is filled at the end of getView.
        CommonAdapter<NovelBooksListEntity> novelCoverBookListAdapter=new CommonAdapter<NovelBooksListEntity>(context,new ArrayList<>(),R.layout.item_novel_book_list) {
            @Override
            public void convert(com.alvara.mengcp.customview.ViewHolder helper, NovelBooksListEntity item) {
                helper.setText(R.id.item_novel_book_list_title,item.getTitle());
                // Only the first ten characters of the upload time text are shown.
                helper.setText(R.id.item_novel_book_list_time,item.getUptime().substring(0,10));

            }
        };
        holder.item_nover_cover_book_clv.setAdapter(novelCoverBookListAdapter);
        // p is the index inside the nested list and position the outer book, so the id comes from
        // entry p of the book bound here.
        holder.item_nover_cover_book_clv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                context.startActivity(new Intent(context, CommonTextDetailsActivity.class).putExtra("id",data.get(position).getList().get(p).getId()));
            }
        });


        novelCoverBookListAdapter.setData(data.get(position).getList());

        

        return convertView;

    }

    /**
     * Cached views of one row; the nested list's adapter is not kept here but replaced on every
     * bind.
     */
    public final class ViewHolder {
        public ImageView common_item_list2_pic;
        public TextView common_item_list2_title;
        public TextView common_item_list2_type;
        public CustomListView item_nover_cover_book_clv;

    }

    
}
