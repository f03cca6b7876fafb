/*
 * Shows a pull-to-refresh article list whose header holds a four-column grid of category tabs.
 * When the view is created, the category list and the first article page are requested back to
 * back. The category reply rebuilds the tab grid, and the article reply feeds the list adapter and
 * records whether more can be loaded and which page to ask for. Tapping a tab or pulling to
 * refresh clears the list and repeats both requests for the selected category id. Reaching the
 * list bottom loads the stored page only if the last reply reported a next page, and tapping an
 * article opens a details screen with its id.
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

@ContentView(R.layout.fragment_content_article)
public class ContentOriginalFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
    /**
     * Bound by xUtils injection; init dereferences it, so injection must have finished first.
     */
    @ViewInject(R.id.content_cartoon_lv)
    private PullToRefreshListView content_cartoon_lv;
    private VProgressDialog vProgressDialog;
    private ContentCartoonAdapter contentCartoonAdapter;
    private CommonBaseListAdapter articleAdapter;
    /**
     * Holds the data list from the most recent successful article reply.
     */
    private List<CommonBaseEntity> commonBaseEntityList;
    /**
     * Container inside the list header view; addViews empties and refills it on every category
     * reply.
     */
    private ViewGroup content_cartoon_class_viewgroup;
    /**
     * One TextView per tab, in title order; the click listener walks it to recolor every tab by
     * its tag.
     */
    private List<TextView> textViewList;
    @ViewInject(R.id.common_back_top_ibt)
    private ImageButton common_back_top_ibt;
    /**
     * Parallel to titleList shifted by one: titleList index i (i >= 1) corresponds to
     * classEntityList index i - 1, because index 0 is the "all" tab.
     */
    private List<ClassEntity> classEntityList;
    private List<String> titleList;
    /**
     * Category id sent with article requests; "0" is used for the "all" tab.
     */
    private String tid="0";
    /**
     * Index in titleList of the highlighted tab, read by addViews when it rebuilds the grid.
     */
    private int titlePosition = 0;
    /**
     * Page value copied from the last reply that reported a next page, and sent when the list
     * bottom is reached.
     */
    private int page = 0;
    private ToBottomListener toBottomListener;
    /**
     * Starts true, so the first bottom event can load; every article reply resets it and only a
     * next-page flag of "1" sets it back.
     */
    private boolean nextPage = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        init();
        httpGetClass();
        // The "0" page argument asks for the first page of the current category.
        httpGetArticleList(tid, "0");

    }

    private void initViews() {

    }

    /**
     * Creates the lists and adapters before the header and listeners are wired, because the click
     * and refresh callbacks use them.
     */
    private void init() {
        textViewList = new ArrayList<>();
        titleList = new ArrayList<>();
        vProgressDialog = new VProgressDialog(getContext());
        contentCartoonAdapter = new ContentCartoonAdapter(getContext(), new ArrayList<>());
        articleAdapter = new CommonBaseListAdapter(getContext(), new ArrayList<CommonBaseEntity>());
        View headerView = (View) LayoutInflater.from(getContext()).inflate(R.layout.listview_headerview, null);
        content_cartoon_class_viewgroup = (ViewGroup) headerView
                .findViewById(R.id.content_cartoon_class_viewgroup);
        // The header is added as non-selectable, but it still takes a list position, which
        // onItemClick has to offset.
        content_cartoon_lv.getRefreshableView().addHeaderView(headerView, null, false);
        content_cartoon_lv.setAdapter(articleAdapter);
        content_cartoon_lv.setOnRefreshListener(this);
        content_cartoon_lv.setOnItemClickListener(this);

        //置顶的view点击效果
        toBottomListener = new ToBottomListener();
        // Fires the callback when the list is scrolled to the bottom and also wires the
        // back-to-top button.
        toBottomListener.backToTop(getContext(), content_cartoon_lv.getRefreshableView(), common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View v) {
                if (nextPage) {
                    httpGetArticleList(tid, page + "");
                } else {
                    // With no further page, the bottom event only runs AsyncTaskUtil with a "no
                    // data" message instead of a request.
                    new AsyncTaskUtil(content_cartoon_lv, "暂无数据").execute();
                }

            }
        });
    }

    /**
     * 文章列表请求接口
     */
    private void httpGetArticleList(String tid, String pageNo) {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getArticleList("7", tid, pageNo, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                // Cleared before the status check, so a failed reply or a last page stops
                // bottom-triggered loading.
                nextPage = false;
                ArticleListJsonEntity entity = (ArticleListJsonEntity) object;
                if (entity.getStatus().equals("success")) {
                    commonBaseEntityList = entity.getData();
                    // Passes the reply's page data to the adapter; how it combines with rows
                    // already shown is up to CommonBaseListAdapter.
                    articleAdapter.refresh(commonBaseEntityList);
                    //nextpage为1有 0无
                    if (entity.getNextpage().equals("1")) {
                        nextPage = true;
                        page = entity.getPage();
                    }
                    // The same AsyncTaskUtil call runs in both branches, so the list gets the same
                    // follow-up whether the reply succeeded or not.
                    new AsyncTaskUtil(content_cartoon_lv).execute();
                } else {
                    Alert(entity.getError_message());
                    new AsyncTaskUtil(content_cartoon_lv).execute();

                }
            }
        });
    }

    /**
     * 分类接口
     */
    private void httpGetClass() {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getClass("7", new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                ClassJsonEntity entity = (ClassJsonEntity) object;
                if (entity.getStatus().equals("success")) {
                    // Kept for mapping tab positions back to category ids in the click listener.
                    classEntityList = entity.getData();
                    setList(entity.getData());
                } else {
                    Alert(entity.getError_message());
                }
            }
        });
    }

    private void setList(List<ClassEntity> data) {
        titleList.clear();
        // The fixed "all" entry at index 0 shifts every server category one place to the right.
        titleList.add("全部");
        for (int i = 0; i < data.size(); i++) {
            titleList.add(data.get(i).getTypename());
        }
        addViews();
    }
    //添加view
    private void addViews() {
        content_cartoon_class_viewgroup.removeAllViews();
        textViewList.clear();
        int count = titleList.size();
        // Rows needed for four tabs per row, rounded up: 6 titles give (6 - 1) / 4 + 1 = 2 rows.
        // titleList always holds at least the "all" entry, so there is at least one row.
        int row = (count - 1) / 4 + 1;
        // Each row is drawn as a 1px divider above a 48dp-high horizontal row.
        for (int i = 0; i < row; i++) {
            TextView lineView = new TextView(getContext());
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lineView.setHeight(1);
            lineView.setLayoutParams(lineParams);
            lineView.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
            content_cartoon_class_viewgroup.addView(lineView);
            LinearLayout rowLinear = new LinearLayout(getContext());
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.height = SmallUtil.dip2px(getContext(), 48);
            rowLinear.setLayoutParams(rowParams);
            // count shrinks by 4 after each row, so this caps a row at the remaining titles: with
            // 6 titles the first row gets 4 and the second gets 2.
            for (int j = 0; j < (count > 4 ? 4 : count); j++) {
                TextView imageText = new TextView(getContext());
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // A quarter of the screen width per tab, so a partial last row stays left-aligned
                // and does not stretch.
                textParams.width = SmallUtil.getScreenWidth(getContext()) / 4;
                imageText.setGravity(Gravity.CENTER);
                imageText.setLayoutParams(textParams);
                // i * 4 + j is the tab's index in titleList, and it is reused as the tag and as
                // the listener position.
                imageText.setText(titleList.get(i * 4 + j).toString());
                if (i * 4 + j == titlePosition) {
                    imageText.setTextColor(Color.WHITE);
                    imageText.setBackgroundColor(getResources().getColor(R.color.common_pink_bg));
                } else {
                    imageText.setTextColor(getResources().getColor(R.color.common_title2_text));
                }
                imageText.setTag(i * 4 + j);
                imageText.setTextSize(16);
                imageText.setOnClickListener(new VonItemClickListener(i * 4 + j));
                textViewList.add(imageText);
                rowLinear.addView(imageText);
                // A 1px vertical divider follows each tab, inset 14dp at the top and bottom.
                TextView vLineView = new TextView(getContext());
                LinearLayout.LayoutParams vLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                vLineParams.topMargin = SmallUtil.dip2px(getContext(), 14);
                vLineParams.bottomMargin = SmallUtil.dip2px(getContext(), 14);
                vLineView.setWidth(1);
                vLineView.setLayoutParams(vLineParams);
                vLineView.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
                rowLinear.addView(vLineView);
            }
            content_cartoon_class_viewgroup.addView(rowLinear);
            count = count - 4;
        }
        // Closing divider under the last row.
        TextView lineView = new TextView(getContext());
        lineView.setHeight(1);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineView.setLayoutParams(lineParams);
        lineView.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
        content_cartoon_class_viewgroup.addView(lineView);
    }
    /**
     * Handles a tab tap at a fixed titleList index: it updates the highlight, resolves the
     * category id and reloads both lists.
     */
    private class VonItemClickListener implements View.OnClickListener {

        private int position;

        public VonItemClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            for (TextView t :
                    textViewList) {
                // Matches on the tag set in addViews, which equals the tab's titleList index.
                if ((int) t.getTag() == position) {
                    t.setTextColor(Color.WHITE);
                    t.setBackgroundColor(getResources().getColor(R.color.common_pink_bg));
                } else {
                    t.setTextColor(getResources().getColor(R.color.common_title2_text));
                    t.setBackgroundColor(Color.WHITE);
                }
            }
            if (position==0){
                tid="0";
            }else {
                // Uses position - 1 to skip the "all" entry that setList put at index 0.
                tid=classEntityList.get(position-1).getTid();
            }
            articleAdapter.clear();
            // Set before the category request, so the grid rebuilt from its reply highlights the
            // tapped tab.
            titlePosition = position;
            httpGetClass();
            httpGetArticleList(tid, "0");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The offset of 2 covers the rows that come before the first article in the list's
        // positions, including the header added in init.
        startActivity(new Intent(getActivity(), CommonTextDetailsActivity.class).putExtra("id", articleAdapter.getItem(position - 2).getId()).putExtra("title", "图文详情"));

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Starts over from the first page: clears the list, resets page, and reloads the
        // categories and page "0" for the current tid.
        articleAdapter.clear();
        page = 0;
        httpGetClass();
        httpGetArticleList(tid, "0");

    }

}
