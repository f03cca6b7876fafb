/*
 * Shows a paged list of articles with a category grid in the list header. On view creation it
 * requests the categories and the first page for tid "0". The category answer fills titleList and
 * classEntityList and rebuilds the grid. The article answer feeds articleAdapter and sets page and
 * nextPage, which the scroll-to-bottom callback reads to fetch more. Tapping a cell stores its tid
 * and index, clears the adapter and reruns both requests; pull-to-refresh does the same with the
 * current tid and page reset to 0.
 */
package com.alvara.mengcp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.mengcp.R;
import com.alvara.mengcp.activity.CommonTextDetailsActivity;
import com.alvara.mengcp.adapter.CommonBaseListAdapter;
import com.alvara.mengcp.adapter.ContentCartoonAdapter;
import com.alvara.mengcp.base.BaseFragment;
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

/**
 * The layout comes from the xUtils ContentView annotation, and the ViewInject fields below must be
 * bound before init uses them.
 */
@ContentView(R.layout.fragment_content_article)
public class ContentArticleFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    @ViewInject(R.id.content_cartoon_lv)
    private PullToRefreshListView content_cartoon_lv;

    private ContentCartoonAdapter contentCartoonAdapter;
    private List<CommonBaseEntity> commonBaseEntityList;
    private ToBottomListener toBottomListener;
    /**
     * Row container inside the list header; addViews rebuilds all its children from titleList.
     */
    private ViewGroup content_cartoon_class_viewgroup;
    /**
     * Every category cell made by addViews, in index order; onClick walks it to move the
     * highlight.
     */
    private List<TextView> textViewList;
    private VProgressDialog vProgressDialog;
    /**
     * Grid labels: index 0 is the all entry and index k is the typename of classEntityList item
     * k-1.
     */
    private List<String> titleList;
    /**
     * Category id sent with article requests; "0" stands for all categories, as set in onClick.
     */
    private String tid = "0";
    private CommonBaseListAdapter articleAdapter;
    private List<ClassEntity> classEntityList;
    /**
     * Flat grid index of the highlighted cell, kept across rebuilds so addViews can redraw the
     * selection.
     */
    private int titlePosition = 0;
    /**
     * Page number taken from the last response that reported a next page; the bottom callback
     * sends it as the page to load.
     */
    private int page = 0;
    /**
     * Reset to false by each article response and set true only when that response reports
     * nextpage "1"; while false the bottom callback requests nothing.
     */
    private boolean nextPage = true;
    @ViewInject(R.id.common_back_top_ibt)
    private ImageButton common_back_top_ibt;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        init();
        // Both requests start at once and share one progress dialog, so whichever answer arrives
        // first dismisses it.
        httpGetClass();
        httpGetArticleList(tid, "0");
    }

    private void initViews() {
    }

    private void init() {
        textViewList = new ArrayList<>();
        titleList = new ArrayList<>();
        vProgressDialog = new VProgressDialog(getContext());
        contentCartoonAdapter = new ContentCartoonAdapter(getContext(), new ArrayList<>());
        articleAdapter = new CommonBaseListAdapter(getContext(), new ArrayList<>());
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.listview_headerview, null);
        content_cartoon_class_viewgroup = (ViewGroup) headerView.findViewById(R.id.content_cartoon_class_viewgroup);
        // Added as a non-selectable header, so it scrolls with the articles and shifts item
        // positions, which onItemClick offsets.
        content_cartoon_lv.getRefreshableView().addHeaderView(headerView, null, false);
        content_cartoon_lv.setAdapter(articleAdapter);
        content_cartoon_lv.setOnRefreshListener(this);
        content_cartoon_lv.setOnItemClickListener(this);
        toBottomListener = new ToBottomListener();
        // Wires the back-to-top button and a callback fired when the list reaches its bottom.
        ToBottomListener.backToTop(getContext(), content_cartoon_lv.getRefreshableView(), common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View view) {
                // Loads the stored page for the current category; when the last response gave no
                // next page it runs AsyncTaskUtil with the no-data text instead of requesting.
                if (nextPage) {
                    httpGetArticleList(tid, page + "");
                } else {
                    new AsyncTaskUtil(content_cartoon_lv, "暂无数据").execute();
                }
            }
        });
    }

    /**
    * 描述   请求文章列表
    */
    private void httpGetArticleList(String tid, String page) {

        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getArticleList("2", tid, page, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                ArticleListJsonEntity articleListJsonEntity = (ArticleListJsonEntity) object;
                // Cleared before the status check, so a failed or final page stops bottom loads
                // until a later response says otherwise.
                nextPage = false;
                if (articleListJsonEntity.getStatus().equals("success")) {
                    commonBaseEntityList =  articleListJsonEntity.getData();
                    articleAdapter.refresh(commonBaseEntityList);
                    if (articleListJsonEntity.getNextpage().equals("1")) {
                        nextPage = true;
                        // The parameter page shadows the field, hence the qualified name; e.g. a
                        // response with nextpage "1" and page 2 makes the next bottom scroll
                        // request page "2".
                        ContentArticleFragment.this.page = articleListJsonEntity.getPage();
                    }

                    // Runs in both branches, so AsyncTaskUtil is started for the list whatever the
                    // status.
                    new AsyncTaskUtil(content_cartoon_lv).execute();
                } else {
                    Alert(articleListJsonEntity.getError_message());
                    new AsyncTaskUtil(content_cartoon_lv).execute();
                }
            }
        });
    }

    /**
    * 描述   请求分类
    */
    private void httpGetClass() {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getClass("2", new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                ClassJsonEntity classJsonEntity = (ClassJsonEntity) object;
                if (classJsonEntity.getStatus().equals("success")) {
                    // Kept so onClick can map a grid index back to a tid.
                    classEntityList = classJsonEntity.getData();
                    setList(classJsonEntity.getData());
                } else {
                    Alert(classJsonEntity.getError_message());
                }
            }
        });
    }

    /**
    * 设置分类列表
     */
    private void setList(List<ClassEntity> classEntityList) {
        // Cleared first because httpGetClass runs again on every tap and refresh; without it
        // labels would pile up.
        titleList.clear();
        // The all entry takes index 0, so every category sits one place after its position in
        // classEntityList.
        titleList.add("全部");
        for (int i = 0; i < classEntityList.size(); i++) {
            titleList.add(classEntityList.get(i).getTypename());
        }
        addViews();
    }

    private void addViews() {
        // Both are emptied so the rebuilt cells are the only ones onClick iterates.
        content_cartoon_class_viewgroup.removeAllViews();
        textViewList.clear();
        int titleSize = titleList.size();
        int num = 4;
        // Rows are the ceiling of titleSize / 4, and titleSize is at least 1 because setList
        // always adds the all entry; e.g. 6 titles give (6-1)/4+1 = 2 rows.
        int line = (titleSize - 1) / 4 + 1;
        for (int i = 0; i < line; i++) {
            TextView lineText = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 1px full-width divider goes above each row.
            lineText.setHeight(1);
            lineText.setLayoutParams(layoutParams);
            lineText.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
            content_cartoon_class_viewgroup.addView(lineText);

            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.height = SmallUtil.dip2px(getContext(), 48);
            linearLayout.setLayoutParams(layoutParams2);

            //计算当前行需要多少列
            if (titleSize > 4) {
                num = 4;
            } else {
                num = titleSize;
            }

            // titleSize counts labels still to place and drops by 4 after each row, so with 6
            // titles row 0 gets 4 cells and row 1 gets 2.
            for (int j = 0; j < num; j++) {
                TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Every cell is a quarter of the screen wide, so a short last row keeps the same
                // cell width as a full one.
                layoutParams3.width = SmallUtil.getScreenWidth(getContext()) / 4;
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(layoutParams3);
                // i*4+j is the cell's flat index into titleList; with 6 titles, row 1 column 1 is
                // index 5.
                textView.setText(titleList.get(i * 4 + j).toString());
                if (i * 4 + j == titlePosition) {
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundColor(getResources().getColor(R.color.common_pink_bg));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.common_title2_text));
                }
                // The tag stores the same flat index so onClick can find the selected cell.
                textView.setTag(i * 4 + j);
                textView.setTextSize(16);
                textView.setOnClickListener(new VonItemClickListener(i * 4 + j));
                textViewList.add(textView);
                linearLayout.addView(textView);

                // A 1px vertical divider with 14dp top and bottom margins follows every cell, the
                // last one included.
                TextView vLine = new TextView(getContext());
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams4.topMargin = SmallUtil.dip2px(getContext(), 14);
                layoutParams4.bottomMargin = SmallUtil.dip2px(getContext(), 14);
                vLine.setWidth(1);
                vLine.setLayoutParams(layoutParams4);
                vLine.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
                linearLayout.addView(vLine);
            }
            content_cartoon_class_viewgroup.addView(linearLayout);
            titleSize = titleSize - 4;
        }

        // A closing divider goes under the last row.
        TextView endLine = new TextView(getContext());
        endLine.setHeight(1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        endLine.setLayoutParams(layoutParams);
        endLine.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
        content_cartoon_class_viewgroup.addView(endLine);
    }

    /**
     * Click handler for one grid cell, holding that cell's flat index.
     */
    private class VonItemClickListener implements View.OnClickListener {

        private int position;

        public VonItemClickListener(int i) {
            position = i;
        }

        @Override
        public void onClick(View v) {
            //重置所有选中
            for (TextView textView : textViewList) {
                // The tag was set from an int and comes back boxed, so the cast unboxes it for the
                // comparison.
                if (((int) textView.getTag()) == position) {
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundColor(getResources().getColor(R.color.common_pink_bg));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.common_title2_text));
                    // Unselected cells get an explicit white background, which also clears the
                    // earlier pink highlight.
                    textView.setBackgroundColor(Color.WHITE);
                }
            }
            if (position == 0) {//如果是选择了全部的话
                tid = "0";
            } else {
                // Index k maps to classEntityList item k-1 because the all entry occupies 0.
                tid = classEntityList.get(position - 1).getTid();
            }
            // Clears the shown articles before the new category loads.
            articleAdapter.clear();
            // Stored before httpGetClass so the rebuilt grid highlights this cell.
            titlePosition = position;
            httpGetClass();
            // Page "0" is sent directly; the page field is replaced only once a response reports a
            // next page.
            httpGetArticleList(tid, "0");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position - 2 skips the header rows ahead of the first article, the category header added
        // in init among them.
        startActivity(new Intent(getActivity(), CommonTextDetailsActivity.class)
                .putExtra("id", articleAdapter.getItem(position - 2).getId())
                .putExtra("title", "图文详情"));
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Same reload as a category tap, but it keeps the current tid and titlePosition and also
        // resets page.
        articleAdapter.clear();
        page = 0;
        httpGetClass();
        httpGetArticleList(tid, "0");
    }
}
