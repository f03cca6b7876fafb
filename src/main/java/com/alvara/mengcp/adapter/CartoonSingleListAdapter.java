/*
 * Supplies the rows of a single cartoon's image list, one image per row. Each row sizes its image
 * to the screen width while keeping the image's aspect ratio, shows the tease count, and fills a
 * nested list with that image's teases. A button in the row passes the row position to an
 * OnIntentListener. setData replaces the rows, refresh appends rows, and clear starts over with a
 * new empty list. The isCache flag decides whether images load from local cache files or from
 * their URLs.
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
import com.alvara.mengcp.utils.SmallUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class CartoonSingleListAdapter extends BaseAdapter {

    private List<CartoonInfoImageEntity> data;
    private LayoutInflater mInflater;
    private Context context;
    private OnIntentListener mOnIntentListener;
    /**
     * Read once in the constructor, then used to size every row image.
     */
    private int screenWidth;
    /**
     * Set only by setData. When it is true, images load from Configs.SD_PATH plus "cache/" plus
     * the file name taken from the URL.
     */
    private boolean isCache = false;

    public CartoonSingleListAdapter(Context context , List<CartoonInfoImageEntity> data) {
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.screenWidth = SmallUtil.getScreenWidth(context);
    }

    /**
     * Empties the current list in place and then adds every new item, so the list object given to
     * the constructor is the one that changes.
     */
    public void setData(List<CartoonInfoImageEntity> data ,boolean isCache){
        this.isCache = isCache;
        if (this.data!=null){
            this.data.clear();
        }
        this.data.addAll(data);
        this.notifyDataSetChanged();

    }

    public void refresh(List<CartoonInfoImageEntity> data){
        this.data.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the reference with a new list instead of clearing it, so the list given earlier is
     * left as it was and later calls to setData or refresh fill the new one.
     */
    public void clear(){
        data = new ArrayList<>();
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CartoonInfoImageEntity getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id of 0.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Rows are recycled. A new view is inflated only when none is passed in, and its child
        // views are cached in a ViewHolder stored as the view's tag.
        if (view == null){
            view = mInflater.inflate(R.layout.item_list_cartoon_single_tease,null);
            viewHolder= new ViewHolder();
            viewHolder.item_list_cartoon_single_pic_iv= (ImageView) view.findViewById(R.id.item_list_cartoon_single_pic_iv);
            viewHolder.item_list_cartoon_single_count= (TextView) view.findViewById(R.id.item_list_cartoon_single_count);
            viewHolder.item_list_cartoon_tease_clv= (CustomListView) view.findViewById(R.id.item_list_cartoon_tease_clv);
            viewHolder.item_list_cartoon_single_more= (ImageView) view.findViewById(R.id.item_list_cartoon_single_more);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        //按屏幕宽度和图片宽高比设置漫画图片高度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.item_list_cartoon_single_pic_iv.getLayoutParams();
        // Multiplying before dividing keeps integer precision. For example, screenWidth 1080 with
        // h 900 and w 1600 gives 972000 / 1600 = 607.
        params.height = screenWidth * data.get(i).getSize().getH()/data.get(i).getSize().getW() ;
        viewHolder.item_list_cartoon_single_pic_iv.setLayoutParams(params);

        viewHolder.item_list_cartoon_single_count.setText("吐槽（"+data.get(i).getTocao_count()+"）");

        // A new nested adapter is created on every getView call and filled with this item's tucao
        // list.
        CommonTeaseListAdapter teaseListAdapter = new CommonTeaseListAdapter(context,new ArrayList<>());
        viewHolder.item_list_cartoon_tease_clv.setAdapter(teaseListAdapter);
        teaseListAdapter.setData(data.get(i).getTucao());

        if(isCache){
            x.image().bind(viewHolder.item_list_cartoon_single_pic_iv, Configs.SD_PATH+"cache/"+ SmallUtil.getNameFromUrl(data.get(i).getUrl()), Instance.defaultOptions);
        }else{
            x.image().bind(viewHolder.item_list_cartoon_single_pic_iv, data.get(i).getUrl(), Instance.defaultOptions);
        }
        // The tease count is a string that is parsed as an integer. A count above 0 shows the
        // "more" image; 0 or less shows the "send" image.
        if (Integer.parseInt(data.get(i).getTocao_count())>0){
            viewHolder.item_list_cartoon_single_more.setImageResource(R.drawable.selector_cartoon_single_tease_more);
        }else {
            viewHolder.item_list_cartoon_single_more.setImageResource(R.drawable.selector_cartoon_single_tease_send);
        }
        // The listener captures the final position i, and setOnIntentListener must have been
        // called before the first click.
        viewHolder.item_list_cartoon_single_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    mOnIntentListener.onIntentEvent(i);

            }
        });
        return view;
    }
    public final class ViewHolder{
        public ImageView item_list_cartoon_single_pic_iv;
        public TextView item_list_cartoon_single_count;
        public CustomListView item_list_cartoon_tease_clv;
        public ImageView item_list_cartoon_single_more;
    }

    public interface OnIntentListener {
        void onIntentEvent(int position);
    }
    public void setOnIntentListener(OnIntentListener onIntentListener){
        mOnIntentListener = onIntentListener;
    }
}
