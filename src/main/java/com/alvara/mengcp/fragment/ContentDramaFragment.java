/*
 * Lists articles in one list view whose header holds a grid of category buttons built from the
 * server's category list. Loading first fetches the categories and the first page of articles for
 * tid "0"; the category reply rebuilds the header through setList and addViews. Tapping a category
 * sets tid and titlePosition, clears the articles and reloads both the categories and page 0 of
 * that category. Scrolling to the bottom fetches the page number the last reply returned while
 * nextPage is set, and pull to refresh reloads the current category.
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
public class ContentDramaFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    @ViewInject(R.id.common_back_top_ibt)
    private ImageButton common_back_top_ibt;
    @ViewInject(R.id.content_cartoon_lv)
    private PullToRefreshListView content_cartoon_lv;
    /**
     * Built in init but the list view is attached to articleAdapter instead.
     */
    private ContentCartoonAdapter contentCartoonAdapter;
    private CommonBaseListAdapter articleAdapter;
    private ToBottomListener toBottomListener;
    private VProgressDialog vProgressDialog;
    /**
     * Holds the data of the most recent article reply before it is passed to the adapter.
     */
    private List<CommonBaseEntity> commonBaseEntityList;
    private ViewGroup content_cartoon_class_viewgroup;
    private List<String> titleList;
    private int titlePosition = 0;
    private List<TextView> textViewList;
    /**
     * Categories from the last class reply; entry k matches header cell k + 1, because cell 0 is
     * the "all" entry added in setList.
     */
    private List<ClassEntity> classEntityList;

    /**
     * Category id sent with article requests; "0" is used for the first header cell.
     */
    private String tid = "0";
    private int page = 0;
    /**
     * Starts true and is reset on every article reply, so it reflects only the latest response.
     */
    private boolean nextPage = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        init();
        // Both requests start together; the category reply builds the header, and the article
        // reply fills the list.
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

        articleAdapter = new CommonBaseListAdapter(getContext(), new ArrayList<CommonBaseEntity>());

        // The header holding the category grid is added as a non-selectable header row, so taps on
        // it are not passed to onItemClick.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.listview_headerview, null);
        content_cartoon_class_viewgroup = (ViewGroup) headerView.findViewById(R.id.content_cartoon_class_viewgroup);

        content_cartoon_lv.getRefreshableView().addHeaderView(headerView, null, false);
        content_cartoon_lv.setAdapter(articleAdapter);
        content_cartoon_lv.setOnRefreshListener(this);
        content_cartoon_lv.setOnItemClickListener(this);

        //回到顶部及下一页事件
        toBottomListener = new ToBottomListener();
        // At the bottom of the list, the next page for the current tid is requested only if the
        // last reply reported one; otherwise AsyncTaskUtil is given the list with the no-data
        // text.
        ToBottomListener.backToTop(getContext(), content_cartoon_lv.getRefreshableView(), common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View v) {
                if (nextPage) {
                    httpGetArticleList(tid, page + "");
                } else {
                    new AsyncTaskUtil(content_cartoon_lv, "暂无数据").execute();
                }
            }
        });
    }

    private void httpGetArticleList(String tid, String p) {
        // Shows the dialog for each call, including bottom-scroll fetches, and the reply dismisses
        // it whatever its status.
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getArticleList("4", tid, p, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                // Cleared first so that a failed reply or one without nextpage "1" stops further
                // bottom-scroll fetches until a refresh or category change.
                nextPage = false;
                ArticleListJsonEntity entity = (ArticleListJsonEntity) object;
                if (entity.getStatus().equals("success")) {
                    commonBaseEntityList = entity.getData();
                    articleAdapter.refresh(commonBaseEntityList);
                    if (entity.getNextpage().equals("1")) {
                        nextPage = true;
                        page = entity.getPage();
                    }
                    new AsyncTaskUtil(content_cartoon_lv).execute();
                } else {
                    Alert(entity.getError_message());
                    new AsyncTaskUtil(content_cartoon_lv).execute();
                }
            }
        });
    }

    /**
     * The category reply rebuilds the header each time, which keeps the highlighted cell in step
     * with titlePosition after a tap.
     */
    private void httpGetClass() {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getClass("4", new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                ClassJsonEntity entity = (ClassJsonEntity) object;
                if (entity.getStatus().equals("success")) {
                    classEntityList = entity.getData();
                    setList(entity.getData());
                } else {
                    Alert(entity.getError_message());
                }
            }
        });
    }

    private void setList(List<ClassEntity> data) {
        //清空数据
        titleList.clear();
        titleList.add("全部");
        for (int i = 0; i < data.size(); i++) {
            titleList.add(data.get(i).getTypename());
        }
        addViews();
    }

    /**
     * Rebuilds the header from scratch: each row of up to four title cells is preceded by a
     * 1-pixel line, each cell is followed by a 1-pixel vertical divider, and one more line closes
     * the grid.
     */
    private void addViews() {
        content_cartoon_class_viewgroup.removeAllViews();
        textViewList.clear();
        int count = titleList.size();
        // Rounds up to whole rows of four, e.g. 6 titles give ((6 - 1) / 4) + 1 = 2 rows.
        int row = ((count - 1) / 4) + 1;//行数
        for (int i = 0; i < row; i++) {
            TextView lineView = new TextView(getContext());
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lineView.setHeight(1);
            lineView.setLayoutParams(ll);
            lineView.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
            content_cartoon_class_viewgroup.addView(lineView);

            LinearLayout rowLinear = new LinearLayout(getContext());
            LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll2.height = SmallUtil.dip2px(getContext(), 48.0F);
            rowLinear.setLayoutParams(ll2);

            int column;
            // count shrinks by 4 after each row, so every row but the last has 4 cells; with 6
            // titles the first row gets 4 and the second 2.
            if (count > 4) {
                column = 4;
            } else {
                column = count;
            }
            for (int j = 0; j < column; j++) {
                TextView imageText = new TextView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.width = SmallUtil.getScreenWidth(getContext()) / 4;
                imageText.setGravity(Gravity.CENTER);
                imageText.setLayoutParams(layoutParams);
                // i * 4 + j is the title's index in titleList; it also becomes the cell's tag and
                // its listener position, so clicks map back to the same title.
                imageText.setText(titleList.get(i * 4 + j).toString());
                // The cell at titlePosition is drawn white on pink; the rest keep the default
                // background with the normal title colour.
                if ((i * 4 + j) == titlePosition) {
                    imageText.setTextColor(Color.WHITE);
                    imageText.setBackgroundColor(getResources().getColor(R.color.common_pink_bg));
                } else {
                    imageText.setTextColor(getResources().getColor(R.color.common_title2_text));
                }
                imageText.setTag(i * 4 + j);
                imageText.setTextSize(16.0F);
                imageText.setOnClickListener(new VonItemClickListener(i * 4 + j));
                textViewList.add(imageText);
                rowLinear.addView(imageText);

                TextView vLineView = new TextView(getContext());
                LinearLayout.LayoutParams ll3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ll3.topMargin = SmallUtil.dip2px(getContext(), 14.0F);
                ll3.bottomMargin = SmallUtil.dip2px(getContext(), 14.0F);
                vLineView.setWidth(1);
                vLineView.setLayoutParams(ll3);
                vLineView.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
                rowLinear.addView(vLineView);
            }
            content_cartoon_class_viewgroup.addView(rowLinear);
            // Lowers the remaining count for the next row's column calculation.
            count -= 4;
        }

        // Closing line under the last row, so the grid has a line above and below every row.
        TextView lineView = new TextView(getContext());
        lineView.setHeight(1);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineView.setLayoutParams(ll);
        lineView.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
        content_cartoon_class_viewgroup.addView(lineView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Two positions precede the first article in the list's numbering, so two is subtracted to
        // reach the adapter index.
        startActivity(new Intent(getActivity(), CommonTextDetailsActivity.class).putExtra("id", articleAdapter.getItem(position - 2).getId()).putExtra("title", "图文详情"));
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Keeps the current tid, so the selected category is reloaded from page 0 together with
        // the categories.
        articleAdapter.clear();
        page = 0;
        httpGetClass();
        httpGetArticleList(tid, "0");
    }

    //内部类_分类选择点击事件
    private class VonItemClickListener implements View.OnClickListener {
        private int position;

        public VonItemClickListener(int index) {
            position = index;
        }

        @Override
        public void onClick(View v) {
            for (TextView t : textViewList) {
                // Matches cells by the tag set in addViews rather than by list order, restoring
                // the plain white background on every other cell.
                if ((int) t.getTag() == position) {
                    t.setTextColor(Color.WHITE);
                    t.setBackgroundColor(getResources().getColor(R.color.common_pink_bg));
                } else {
                    t.setTextColor(getResources().getColor(R.color.common_title2_text));
                    t.setBackgroundColor(Color.WHITE);
                }
            }
            // Index 0 is the "all" cell with tid "0"; any other index is shifted down by one to
            // read classEntityList.
            if (position == 0) {
                tid = "0";
            } else {
                tid = classEntityList.get(position - 1).getTid();
            }
            articleAdapter.clear();
            // Stored before httpGetClass so the header rebuilt from its reply highlights this
            // cell.
            titlePosition = position;
            httpGetClass();
            httpGetArticleList(tid, "0");
        }
    }
}
