/*
 * Lists the offline entries stored through SmallUtil in a grid, lets the user start or stop
 * downloading them, and lets them delete entries in an edit mode. init builds the adapter, loads
 * the saved list and wires the title and download buttons. Every row bind reads the edit flag
 * mFlagDel, so each toggle is followed by notifyDataSetChanged. Deleting goes through a
 * confirmation dialog into doDel, which clears cached image files, drops the entry and writes the
 * remaining list back as JSON. While the activity lives it is registered on BaseApplication so
 * download code can call updatePage and noDownload.
 */
package com.alvara.mengcp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.mengcp.R;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.base.BaseApplication;
import com.alvara.mengcp.common.Configs;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.customview.CommonAdapter;
import com.alvara.mengcp.customview.ViewHolder;
import com.alvara.mengcp.entity.OffLineEntities;
import com.alvara.mengcp.entity.OffLineEntity;
import com.alvara.mengcp.utils.SmallUtil;
import com.alvara.mengcp.utils.TimeUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.acitivity_mine_offline)
public class MineOffLineActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Context mContext = null;
    @ViewInject(R.id.common_title_left_iv)
    private ImageView common_title_left_iv;
    @ViewInject(R.id.common_title_center_tv)
    private TextView common_title_center_tv;
    @ViewInject(R.id.mine_offline_gv)
    private GridView mine_offline_gv;
    private CommonAdapter<OffLineEntity> offlineAdapter;
    private List<OffLineEntity> offLineList;
    @ViewInject(R.id.common_title_right_tv)
    private TextView common_title_right_tv;
    @ViewInject(R.id.mine_offline_layout_download)
    private RelativeLayout mLayoutDownload;
    @ViewInject(R.id.mine_offline_layout_nodownload)
    private RelativeLayout mLayoutNoDownload;
    /**
     * Last non-zero measured size of a row's progress container. It is kept across binds because a
     * row that has not been laid out yet reports 0, so the bar falls back on the size from an
     * earlier bind.
     */
    private float mW, mH;

    /**
     * True while in edit mode: rows show their delete button and the title button shows the finish
     * label instead of the edit label.
     */
    private boolean mFlagDel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured so the dialog and toast built inside anonymous listeners can use the activity,
        // since this there would name the listener.
        mContext = this;
        // Registered so application-level download code can reach updatePage and noDownload;
        // onDestroy clears the reference again.
        BaseApplication.getInstance().mineOffLineActivity = this;
        initViews();
        init();
    }

    private void initViews() {
        common_title_left_iv.setVisibility(View.VISIBLE);
        common_title_center_tv.setVisibility(View.VISIBLE);
        common_title_center_tv.setText("我的离线");
        Log.e("离线数据", Instance.gson.toJson(SmallUtil.getOffLineData()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().mineOffLineActivity = null;
    }

    /**
     * Removes one entry. For each of its images the cache file is opened for writing, closed and
     * deleted. The entry then leaves the in-memory list, the adapter is refreshed and the whole
     * remaining list is saved again as JSON, so stored data matches the grid.
     */
    private void doDel(OffLineEntity item) {
        for (int i = 0; i < item.getContent().getImages().size(); i++) {
            // The cache file name comes from the image URL via SmallUtil.getNameFromUrl, with an
            // _a suffix, under the cache folder of Configs.SD_PATH.
            String cachePath = Configs.SD_PATH + "cache/" + SmallUtil.getNameFromUrl(item.getContent().getImages().get(i).getUrl()) + "_a";
            Log.e("test url", cachePath);
            try {
                File f = new File(cachePath);
                // Opening a FileOutputStream creates or truncates the file, so it exists and is
                // empty before delete runs.
                DataOutputStream dos = new DataOutputStream(new FileOutputStream(f));
                dos.close();
                if (f.exists()) {
                    System.out.println(f.getAbsoluteFile());
                    if (!f.delete()) {
                        Log.e("test", "请关闭使用该文件的所有进程或者流！！");
                    } else {
                        Log.e("test", "成功被删除！");
                    }
                }
            } catch (Exception e) {
                // A failure on one image is only logged; the loop goes on with the next image and
                // the entry is still removed afterwards.
                Log.e("test", "saveImage failed!");
            }
        }
        offLineList.remove(item);
        offlineAdapter.setData(offLineList);
        OffLineEntities offLineEntityList = new OffLineEntities();
        offLineEntityList.setList(offLineList);
        SmallUtil.saveOffLineData(Instance.gson.toJson(offLineEntityList));
    }

    private void init() {
        common_title_right_tv.setText("编辑");
        common_title_right_tv.setVisibility(View.VISIBLE);

        // The adapter starts empty and is filled from saved data further down. convert binds one
        // entry and builds a new delete listener on every bind, so the listener captures the item
        // currently shown in that row.
        offlineAdapter = new CommonAdapter<OffLineEntity>(MineOffLineActivity.this, new ArrayList<OffLineEntity>(), R.layout.common_item_gridview) {
            @Override
            public void convert(ViewHolder helper, final OffLineEntity item) {
                helper.setText(R.id.common_item_gridview_title, "                " + item.getCover().getTitle());
                helper.sethttpHeadImage(R.id.common_item_gridview_head_iv, item.getCover().getUheader());
                helper.setText(R.id.common_item_gridview_name_tv, item.getCover().getUserinfo().getNick());
                ImageView imageView = (ImageView) helper.getConvertView().findViewById(R.id.jindutiao);
                RelativeLayout layout = (RelativeLayout)helper.getConvertView().findViewById(R.id.jindutiao_father);
                if (layout.getMeasuredWidth() > 0) mW = layout.getMeasuredWidth();
                if (layout.getMeasuredHeight() > 0) mH = layout.getMeasuredHeight();

                // The progress bar width is the share of images done, where index is the
                // zero-based last finished image. With mW 300, index 2 and 6 images, the width is
                // 300 * 3 / 6 = 150.
                float doneImages = Float.parseFloat("" + (item.getIndex()+1));
                float allImages = Float.parseFloat(""+item.getContent().getImages().size());
                float progressWidth = mW * (doneImages/allImages);
                Log.e("layout", "layout H:" + layout.getMeasuredHeight() +"  imageView W:" + layout.getMeasuredWidth());
                imageView.setLayoutParams(new RelativeLayout.LayoutParams((int)progressWidth, (int)mH));
                helper.setText(R.id.common_item_gridview_comment_count, item.getCover().getUserinfo().getComment());
                helper.sethttpImage(R.id.common_item_gridview_cover, item.getCover().getLitpic());
                // Trend codes 1, 2 and 3 choose the label text and its background color; any other
                // value leaves the label view as it was.
                if (item.getCover().getTrend().equals("1")) {
                    helper.setText(R.id.common_item_gridview_type, "女性向");
                    helper.getView(R.id.common_item_gridview_type).setBackgroundResource(R.drawable.shape_recommend_imagetext_pink_5);
                } else if (item.getCover().getTrend().equals("2")) {
                    helper.setText(R.id.common_item_gridview_type, "BL向");
                    helper.getView(R.id.common_item_gridview_type).setBackgroundResource(R.drawable.shape_recommend_imagetext_blue_5);
                } else if (item.getCover().getTrend().equals("3")) {
                    helper.setText(R.id.common_item_gridview_type, "乙女向");
                    helper.getView(R.id.common_item_gridview_type).setBackgroundResource(R.drawable.shape_recommend_imagetext_orange_5);
                }
                helper.setText(R.id.common_item_gridview_comment_time, TimeUtil.getTimeText(item.getCover().getUptime()));

                RelativeLayout del = (RelativeLayout) helper.getConvertView().findViewById(R.id.common_item_layout_del);
                if (mFlagDel) {
                    del.setVisibility(View.VISIBLE);
                } else  {
                    del.setVisibility(View.GONE);
                }

                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        // Not cancelable, so the dialog closes only through one of its two
                        // buttons; only the positive one calls doDel.
                        builder.setCancelable(false);
                        builder.setTitle("提示");
                        builder.setMessage("是否确认删除！");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        doDel(item);
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        return;
                                    }
                                });
                        builder.show();
                    }
                });
            }
        };
        mine_offline_gv.setAdapter(offlineAdapter);
        mine_offline_gv.setOnItemClickListener(this);

        // With no saved data offLineList stays null and the grid keeps its empty starting list.
        if (SmallUtil.getOffLineData() != null) {
            offLineList = SmallUtil.getOffLineData().getList();
            offlineAdapter.setData(offLineList);
        }

        // An ongoing download shows the no-download layout, otherwise the download layout; exactly
        // one of the two is visible.
        if (BaseApplication.getInstance().getIsDownloading()) {
            mLayoutDownload.setVisibility(View.GONE);
            mLayoutNoDownload.setVisibility(View.VISIBLE);
        } else {
            mLayoutDownload.setVisibility(View.VISIBLE);
            mLayoutNoDownload.setVisibility(View.GONE);
        }

        mLayoutDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when there is no saved data or the saved list is empty.
                if (SmallUtil.getOffLineData() == null || SmallUtil.getOffLineData().getList() == null ||
                        SmallUtil.getOffLineData().getList().size() == 0) {
                    return;
                }
                // Edit mode is left first, so delete buttons are hidden before downloads run.
                if (mFlagDel) {
                    mFlagDel = false;
                    offlineAdapter.notifyDataSetChanged();
                    common_title_right_tv.setText("编辑");
                }
                // flag stays true only if every saved entry reports getIsOk. In that case a toast
                // says everything is downloaded and nothing starts.
                boolean flag = true;
                for (int i = 0; i < SmallUtil.getOffLineData().getList().size(); i++) {
                    if (!SmallUtil.getOffLineData().getList().get(i).getIsOk()) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    Toast.makeText(mContext, "已全部下载完毕！", Toast.LENGTH_SHORT).show();
                    return;
                }

                BaseApplication.getInstance().startAllDownload(true);

                // Which layout shows depends on getDownloadFlag after the call, not on which
                // button was pressed.
                if (BaseApplication.getInstance().getDownloadFlag()) {
                    mLayoutDownload.setVisibility(View.GONE);
                    mLayoutNoDownload.setVisibility(View.VISIBLE);
                } else {
                    mLayoutDownload.setVisibility(View.VISIBLE);
                    mLayoutNoDownload.setVisibility(View.GONE);
                }
            }
        });
        mLayoutNoDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFlagDel) {
                    mFlagDel = false;
                    offlineAdapter.notifyDataSetChanged();
                    common_title_right_tv.setText("编辑");
                }
                // Same call as the download button but with false; the layouts are again chosen by
                // getDownloadFlag.
                BaseApplication.getInstance().startAllDownload(false);
                if (BaseApplication.getInstance().getDownloadFlag()) {
                    mLayoutDownload.setVisibility(View.GONE);
                    mLayoutNoDownload.setVisibility(View.VISIBLE);
                } else {
                    mLayoutDownload.setVisibility(View.VISIBLE);
                    mLayoutNoDownload.setVisibility(View.GONE);
                }
            }
        });
        common_title_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode only toggles while the download layout is shown, so entries cannot
                // enter delete mode while the no-download layout is up.
                if (!mLayoutDownload.isShown()) {
                    return;
                }
                if (mFlagDel) {
                    mFlagDel = false;
                    offlineAdapter.notifyDataSetChanged();
                    common_title_right_tv.setText("编辑");
                } else {
                    mFlagDel = true;
                    offlineAdapter.notifyDataSetChanged();
                    common_title_right_tv.setText("完成");
                }
            }
        });
    }

    @Event(R.id.common_title_left_iv)
    private void btClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_left_iv:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(this, CommonImageDetailsActivity.class).putExtra("position", position));
    }

    /**
     * Sets the progress index of an entry counted from the end of the list. With 5 entries, index
     * 1 updates the last entry (position 4) and index 5 the first; an index of 0 or above the
     * count falls outside the list. The refresh then redraws its progress bar.
     */
    public void updatePage(int ii, int index){
        offlineAdapter.getItem(offlineAdapter.getCount()-index).setIndex(ii);
        offlineAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the download layout and hides the no-download one, for callers holding the reference
     * registered in onCreate.
     */
    public void noDownload() {
        mLayoutDownload.setVisibility(View.VISIBLE);
        mLayoutNoDownload.setVisibility(View.GONE);
    }
}
