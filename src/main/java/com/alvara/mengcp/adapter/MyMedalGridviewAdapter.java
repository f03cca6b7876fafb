/*
 * Shows medals in a grid of item_gv_medal cells, in one of two modes picked by the isAllMedal flag
 * passed to setData. In the all-medals mode each cell shows the medal's source as its condition
 * and a fixed get selector; otherwise it shows the description and a hide or show selector chosen
 * by the display field. Taps on the display icon go to the OnSelectListener with the position and
 * the current mode, so the owner can act on the tapped medal.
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
import com.alvara.mengcp.entity.MedalEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MyMedalGridviewAdapter extends BaseAdapter {

    private List<MedalEntity> data;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Mode flag read by every getView and passed to the select listener; only setData changes it,
     * so refresh keeps the current mode.
     */
    boolean isAllMedal=false;

    public MyMedalGridviewAdapter(Context context, List<MedalEntity> data) {
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
        this.context=context;

    }

    /**
     * Sets the mode before replacing the rows, so the notifyDataSetChanged at the end redraws
     * every cell in the new mode. A null held list is replaced by a new ArrayList before the
     * argument is copied in.
     */
    public void setData(List<MedalEntity> data,boolean isAllMedal) {
        this.isAllMedal=isAllMedal;

        if(this.data!=null){
            this.data.clear();
        } else {
            this.data = new ArrayList<>();
        }
        
        this.data.addAll(data);
        
        notifyDataSetChanged();
    }

    public void refresh(List<MedalEntity> data)
    {
        this.data.addAll(data);
        
        notifyDataSetChanged();
        
    }
    public void clear(){
        data = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MedalEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gv_medal, null);
            holder = new ViewHolder();

            holder.item_medal_medal_iv = (ImageView) convertView.findViewById(R.id.item_medal_medal_iv);
            holder.item_medal_name = (TextView) convertView.findViewById(R.id.item_medal_name);
            holder.item_medal_introduce = (TextView) convertView.findViewById(R.id.item_medal_introduce);
            holder.item_medal_display = (ImageView) convertView.findViewById(R.id.item_medal_display);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }
        
        holder.item_medal_name.setText(data.get(position).getTitle());
        x.image().bind(holder.item_medal_medal_iv,data.get(position).getIcon(),Instance.gifOptions);
        if(isAllMedal){
            holder.item_medal_display.setImageResource(R.drawable.selector_mine_all_medal_get);
            holder.item_medal_introduce.setText("获取条件："+data.get(position).getSource());
        }else{
            holder.item_medal_introduce.setText("说明："+data.get(position).getDes());
            // Display "1" shows the hide selector; every other value shows the show selector.
            if(data.get(position).getDisplay().equals("1")){
                holder.item_medal_display.setImageResource(R.drawable.selector_medal_hide);
            }else{
                holder.item_medal_display.setImageResource(R.drawable.selector_medal_show);
            }
        }




        holder.item_medal_display.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAllMedal is read when tapped, not when bound, so a tap after a mode change
                // reports the new mode together with the position bound here.
                mOnSelectListener.OnSelectEvent(position,isAllMedal);
            }
        });


        return convertView;

    }

    public final class ViewHolder {
        public ImageView item_medal_medal_iv,item_medal_display;
        public TextView item_medal_name,item_medal_introduce;
        public int position=-1;
        
    }
    
    //设置itemclick事件接口方法
    public interface OnSelectListener{
        void OnSelectEvent(int position,boolean isAllMedal);
    };
    /**
     * Needs to be set before the first tap on a display icon, since the click handler calls it
     * directly.
     */
    private OnSelectListener mOnSelectListener;
    public void setOnSelectListener(OnSelectListener onSelectListener){
        mOnSelectListener=onSelectListener;
    }


   
}
