/*
 * Shows a category strip and a grid of image articles that loads page by page. On view creation,
 * init wires the adapter, pull-to-refresh and the bottom-reached listener, and then the category
 * list and the first article page are requested. The category response rebuilds the strip through
 * setList and addViews. Tapping a category stores its tid and titlePosition and reloads both
 * lists. tid, page and nextPage are shared by the tap handler, pull-to-refresh, the bottom-reached
 * callback and the article response, and only that response sets nextPage.
 */
package com.alvara.mengcp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alvara.mengcp.R;
import com.alvara.mengcp.activity.CommonImageDetailsActivity;
import com.alvara.mengcp.activity.CommonWebViewActivity;
import com.alvara.mengcp.adapter.CommonCartoonGridviewAdapter;
import com.alvara.mengcp.base.BaseFragment;
import com.alvara.mengcp.customview.CustomGridView;
import com.alvara.mengcp.entity.ArticleListJsonEntity;
import com.alvara.mengcp.entity.ClassEntity;
import com.alvara.mengcp.entity.ClassJsonEntity;
import com.alvara.mengcp.entity.CommonBaseEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.utils.AsyncTaskUtil;
import com.alvara.mengcp.utils.SmallUtil;
import com.alvara.mengcp.utils.ToBottomListener;
import com.alvara.mengcp.utils.VProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_content_gallery)
public class ContentGalleryFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    @ViewInject(R.id.content_cartoon_class_viewgroup)
    private ViewGroup content_cartoon_class_viewgroup;

    @ViewInject(R.id.content_cartoon_scrollview)
    private PullToRefreshScrollView content_cartoon_scrollview;

    @ViewInject(R.id.content_cartoon_gv)
    private CustomGridView content_cartoon_gv;

    @ViewInject(R.id.common_back_top_ibt)
    private ImageButton common_back_top_ibt;

    /**
     * Category cells in index order, rebuilt by addViews; the tap handler walks this list to move
     * the highlight by each cell's integer tag.
     */
    private List<TextView> textViewList;

    /**
     * Labels shown in the strip: a fixed first entry at index 0, then each category's typename, so
     * strip index n maps to classEntityList entry n-1.
     */
    private List<String> titleList;

    private VProgressDialog vProgressDialog;

    private CommonCartoonGridviewAdapter newCartoonAdapter;

    /**
     * Last category list received from the server; the tap handler reads it to turn a strip index
     * into a tid.
     */
    private List<ClassEntity> classEntityList;

    /**
     * Category id sent with each article request; "0" is the starting value and the one used for
     * the fixed first strip entry.
     */
    private String tid = "0";

    /**
     * Strip index that addViews draws highlighted; kept so the highlight survives the category
     * reload that follows a tap.
     */
    private int titlePosition = 0;

    /**
     * Value sent as the page on the next bottom-reached load; taken from the server's page field
     * after a success that reports more pages, and reset to 0 by pull-to-refresh.
     */
    private int page = 0;

    private ToBottomListener toBottomListener;

    private boolean nextPage = true;

    private List<CommonBaseEntity> commonBaseEntityList;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();

        httpGetClass();

        // The first article request uses the default tid, so it does not depend on the category
        // data.
        httpGetArticleList(tid, "0");

    }

    private void init(){
        textViewList = new ArrayList<>();
        titleList = new ArrayList<>();

        // =============初始化界面----------------------------
        vProgressDialog = new VProgressDialog(getContext());

        newCartoonAdapter = new CommonCartoonGridviewAdapter(getContext(), new ArrayList<CommonBaseEntity>());
        content_cartoon_gv.setAdapter(newCartoonAdapter);

        content_cartoon_scrollview.setOnRefreshListener(this);
        content_cartoon_gv.setOnItemClickListener(this);

        toBottomListener = new ToBottomListener();
        // On reaching the bottom, another page is requested only if the last article response
        // reported one; otherwise AsyncTaskUtil runs with a message and no request is sent.
        toBottomListener.backToTop(getContext(), content_cartoon_scrollview.getRefreshableView(), common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View view) {
                if (nextPage) {
                    httpGetArticleList(tid, page + "");
                } else {
                    new AsyncTaskUtil(content_cartoon_scrollview, "暂无数据").execute();
                }
            }
        });
    }

    /**
     * 获取文章列表
     * @param tid 分类
     * @param page 页码
     */
    private void httpGetArticleList(String tid, String page){
        vProgressDialog.showProgressDlg(R.string.common_loading);

        VHttpRequestHelper.getArticleList("279", tid, page, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object arg) {
                vProgressDialog.dismissProgressDlg();
                ArticleListJsonEntity entity = (ArticleListJsonEntity) arg;
                // Only the exact status "success" fills the grid; any other status shows the
                // server's error message.
                if (entity.getStatus().equals("success")) {
                    commonBaseEntityList = entity.getData();

                    newCartoonAdapter.refresh(commonBaseEntityList);
                    // A nextpage of "1" keeps loading enabled and stores the server's page for the
                    // next bottom-reached request; any other value makes later bottom-reached
                    // events skip the request.
                    if (entity.getNextpage().equals("1")) {
                        nextPage = true;
                        ContentGalleryFragment.this.page = entity.getPage();
                    } else {
                        nextPage = false;
                    }
                    // AsyncTaskUtil runs on the scroll view on both the success and the error
                    // path, so the same step follows every response.
                    new AsyncTaskUtil(content_cartoon_scrollview).execute();

                } else {
                    Alert(entity.getError_message());

                    new AsyncTaskUtil(content_cartoon_scrollview).execute();
                }

            }
        });

    }

    private void httpGetClass(){
        vProgressDialog.showProgressDlg(R.string.common_loading);

        VHttpRequestHelper.getClass("279", new VHttpRequestCallBack() {
            @Override
            public void onResult(Object arg) {
                vProgressDialog.dismissProgressDlg();
                ClassJsonEntity classJsonEntity = (ClassJsonEntity) arg;
                if (classJsonEntity.getStatus().equals("success")) {
                    classEntityList = classJsonEntity.getData();
                    setList(classJsonEntity.getData());
                } else {
                    Alert(classJsonEntity.getError_message());
                }
            }
        });

    }

    /**
     * 设置菜单
     * @param data
     */
    private void setList(List<ClassEntity> data){
        // Clearing first stops repeated category loads after each tap or refresh from piling up
        // labels; the fixed entry is always added, so titleList is never empty.
        titleList.clear();
        titleList.add("全部");

        for (int i = 0; i < data.size(); i++) {
            titleList.add(data.get(i).getTypename());
        }

        addViews();
    }

    /**
     * Lays out titleList as rows of four equal-width cells, with a one-pixel line above each row
     * and after the last, and a one-pixel vertical divider after every cell. For 6 titles there
     * are (6-1)/4+1 = 2 rows: the first takes 4 cells and size drops to 2, so the second takes 2
     * cells, indexes 4 and 5.
     */
    private void addViews(){
        content_cartoon_class_viewgroup.removeAllViews();
        textViewList.clear();
        int indicateNum = 4;
        int size = this.titleList.size();
        //布局行数
        int linearNum = (size - 1) / indicateNum + 1;
        for (int i = 0; i < linearNum; i++) {
            TextView lineView = new TextView(getContext());
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lineView.setHeight(1);
            lineView.setLayoutParams(lineParams);
            lineView.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
            content_cartoon_class_viewgroup.addView(lineView);

            LinearLayout linearLayout1 = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.height = SmallUtil.dip2px(getContext(), 48);
            linearLayout1.setLayoutParams(layoutParams1);
            // column is this row's cell count: four while more than four titles remain, otherwise
            // the remainder; size is reduced by four after each row.
            int column = indicateNum;
            if (size > indicateNum) {
                column = indicateNum;
            } else {
                column = size;
            }

            for (int j = 0; j < column; j++) {
                TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams layoutParamsTv = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Each cell is a quarter of the screen wide even in a short last row, so a row of
                // two fills only about half the width.
                layoutParamsTv.width = SmallUtil.getScreenWidth(getContext()) / indicateNum;
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(layoutParamsTv);
                textView.setText(this.titleList.get(i * indicateNum + j).toString());
                if (i * indicateNum + j == titlePosition) {
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundColor(getResources().getColor(R.color.common_pink_bg));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.common_title2_text));
                }
                // The index i*4+j is the cell's position in titleList; it is stored as the tag and
                // passed to the listener, and the tap handler compares against it.
                textView.setTag(i * indicateNum + j);
                textView.setTextSize(16);
                textView.setOnClickListener(new VonItemClickListener(i * indicateNum + j));

                textViewList.add(textView);
                linearLayout1.addView(textView);

                TextView vtextView = new TextView(getContext());
                LinearLayout.LayoutParams vlayoutParamsTv = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                vlayoutParamsTv.topMargin = SmallUtil.dip2px(getContext(), 14);
                vlayoutParamsTv.bottomMargin = SmallUtil.dip2px(getContext(), 14);
                vtextView.setWidth(1);
                vtextView.setLayoutParams(vlayoutParamsTv);
                vtextView.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
                linearLayout1.addView(vtextView);

            }
            content_cartoon_class_viewgroup.addView(linearLayout1);
            size = size - indicateNum;
        }


        TextView endLine = new TextView(getContext());
        endLine.setHeight(1);
        LinearLayout.LayoutParams endLineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        endLine.setLayoutParams(endLineParams);
        endLine.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
        content_cartoon_class_viewgroup.addView(endLine);
    }

    /**
     * Handles a tap on one category cell, identified by its titleList index.
     */
    private class VonItemClickListener implements View.OnClickListener{
        private int position;

        public VonItemClickListener(int position){
            this.position= position;
        }

        @Override
        public void onClick(View v) {
            // Recolors every cell from its tag, so only the tapped cell is highlighted right away,
            // before the strip is rebuilt.
            for (TextView t : textViewList) {
                if ((Integer)t.getTag() == position) {
                    t.setTextColor(Color.WHITE);
                    t.setBackgroundColor(getResources().getColor(R.color.common_pink_bg));
                } else {
                    t.setTextColor(getResources().getColor(R.color.common_title2_text));
                    t.setBackgroundColor(Color.WHITE);
                }
            }

            if (position == 0) {
                tid = "0";
            } else {
                // Index 0 is the fixed entry with tid "0"; index n belongs to classEntityList
                // entry n-1 because setList puts the fixed entry before the categories.
                tid = classEntityList.get(position-1).getTid();
            }
            // titlePosition is set before the reloads so the rebuilt strip keeps this cell
            // highlighted; page is not reset here because the request passes "0" directly and a
            // successful response overwrites page.
            newCartoonAdapter.clear();
            titlePosition = position;
            httpGetClass();
            httpGetArticleList(tid, "0");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items whose isVip is "1" open in a web view with their url and title; any other item
        // opens the image details screen by id. The grid position is used as the adapter index
        // unchanged.
        if (newCartoonAdapter.getItem(position).getIsVip().equals("1")) {
            startActivity(new Intent(getActivity(), CommonWebViewActivity.class)
                    .putExtra("url", newCartoonAdapter.getItem(position).getArcurl())
                    .putExtra("title", newCartoonAdapter.getItem(position).getTitle()));
        } else {
            startActivity(new Intent(getActivity(), CommonImageDetailsActivity.class)
                    .putExtra("id", newCartoonAdapter.getItem(position).getId())
                    .putExtra("title", "图文详情"));
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pull-to-refresh keeps the current tid, empties the grid, resets paging and reloads both
        // the categories and page "0".
        newCartoonAdapter.clear();
        page = 0;
        httpGetClass();
        httpGetArticleList(tid, "0");
    }
}
