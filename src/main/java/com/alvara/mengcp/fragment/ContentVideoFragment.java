/*
 * Shows a grid of category titles above a pull-to-refresh article list and loads articles for the
 * chosen category, page by page. When the view is created it builds the adapter and header, then
 * requests the categories and page 0 for the current tid. The category reply fills titleList with
 * a leading "全部" entry and rebuilds the grid. Tapping a cell sets tid and titlePosition, clears
 * the list and requests both again; pull-to-refresh does the same after resetting page. Scrolling
 * to the bottom asks for the page stored in the page field while nextPage is true, and each
 * article reply updates both fields.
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
public class ContentVideoFragment extends BaseFragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener{
    @ViewInject(R.id.content_cartoon_lv)
    private PullToRefreshListView content_cartoon_lv;
    @ViewInject(R.id.common_back_top_ibt)
    private ImageButton common_back_top_ibt;
    private ToBottomListener toBottomListener;
    private VProgressDialog vProgressDialog;
    private ContentCartoonAdapter contentCartoonAdapter;
    private CommonBaseListAdapter articleAdapter;
    /**
     * Categories from the last successful class reply, in server order; entry i matches title i+1,
     * because titleList puts "全部" first.
     */
    private List<ClassEntity> classEntityList;
    /**
     * Grid cells in index order, rebuilt by addViews; each cell's tag holds its index into
     * titleList.
     */
    private List<TextView> textViewList;
    private List<String> titleList;
    /**
     * Category id sent with article requests; "0" is used when the first ("全部") cell is selected.
     */
    private String tid="0";
    private int titlePosition=0;//标记标题为全部
    private ViewGroup content_cartoon_class_viewgroup;
    private List<CommonBaseEntity> commonBaseEntityList;
    /**
     * Page number the server returned in the last reply that had a next page; the bottom-scroll
     * handler requests it.
     */
    private int page=0;
    /**
     * Cleared at the start of every article reply and set again only when the server reports a
     * next page.
     */
    private boolean nextPage=true;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        init();
        httpGetClass();
        httpGetArticleList(tid,"0");
    }


    private void init() {
        textViewList = new ArrayList<>();
        titleList= new ArrayList<>();
        vProgressDialog=new VProgressDialog(getContext());
        contentCartoonAdapter = new ContentCartoonAdapter(getContext(), new ArrayList<>());
        articleAdapter = new CommonBaseListAdapter(getContext(), new ArrayList<CommonBaseEntity>());
        View mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.listview_headerview, null);
        content_cartoon_class_viewgroup = (ViewGroup) mHeadView.findViewById(R.id.content_cartoon_class_viewgroup);
        // The header is added before setAdapter, which older ListView versions require; passing
        // false makes the category row unclickable as a list item.
        content_cartoon_lv.getRefreshableView().addHeaderView(mHeadView, null, false);
        content_cartoon_lv.setAdapter(articleAdapter);
        content_cartoon_lv.setOnRefreshListener(this);
        content_cartoon_lv.setOnItemClickListener(this);
        toBottomListener=new ToBottomListener();
        ToBottomListener.backToTop(getContext(), content_cartoon_lv.getRefreshableView(), common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View v) {
                // At the bottom, either load the stored next page or show the no-more-data message
                // through AsyncTaskUtil.
                if(nextPage){
                    httpGetArticleList(tid,page+"");
                }else {
                    new AsyncTaskUtil(content_cartoon_lv, "暂无数据").execute();
                }

            }
        });
    }

    private void initViews() {

    }





    private void httpGetArticleList(String tid,String page) {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getArticleList("10",tid, page, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                // Reset first, so a failed reply or a last page leaves nextPage false and the
                // bottom handler stops requesting.
                nextPage=false;
                ArticleListJsonEntity temp = (ArticleListJsonEntity) object;
                if (temp.getStatus().equals("success")) {
                    commonBaseEntityList = temp.getData();
                    articleAdapter.refresh(commonBaseEntityList);
                    if (temp.getNextpage().equals("1")) { //是否还有下一页
                        nextPage = true;
                        // Stores the page value from the server, so the next bottom-scroll request
                        // uses it as is.
                        ContentVideoFragment.this.page= temp.getPage();
                    }
                    // AsyncTaskUtil is started on both branches, so it runs whether or not the
                    // request succeeded.
                    new AsyncTaskUtil(content_cartoon_lv).execute();
                } else {
                    Alert(temp.getError_message());
                    new AsyncTaskUtil(content_cartoon_lv).execute();
                }
            }
        });
    }



    private void httpGetClass() {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getClass("10", new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                ClassJsonEntity temp = (ClassJsonEntity) object;
                if (temp.getStatus().equals("success")) {
                    classEntityList=temp.getData();
                    // Rebuilding here also restores the highlight, because addViews reads
                    // titlePosition.
                    setList(temp.getData());
                } else {
                    Alert(temp.getError_message());
                }
            }
        });
    }
    //设置标题栏目
    private void setList(List<ClassEntity> data) {
        // The list is cleared first because this runs again after every category tap and every
        // refresh; "全部" always comes first, so the grid never has fewer than one cell.
        titleList.clear();
        titleList.add("全部");
        for (int i = 0; i < data.size(); i++) {
            titleList.add(data.get(i).getTypename());
        }
        addViews();
    }

    private void addViews() {
        content_cartoon_class_viewgroup.removeAllViews();
        textViewList.clear();
        int num = titleList.size();
        // Ceiling of num/4; for example, 6 titles give (6-1)/4+1 = 2 rows.
        int linearNum = (num - 1) / 4 + 1;

        for (int n = 0; n < linearNum; n++) {
            //水平线
            TextView mHCutLine = new TextView(getContext());
            LinearLayout.LayoutParams mHCutLineLst = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mHCutLine.setHeight(1);
            mHCutLine.setLayoutParams(mHCutLineLst);
            mHCutLine.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
            content_cartoon_class_viewgroup.addView(mHCutLine);

            //TextView
            LinearLayout mLinearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams mLinearLayoutlst = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLinearLayoutlst.height = SmallUtil.dip2px(getContext(), 48);
            mLinearLayout.setLayoutParams(mLinearLayoutlst);
            int column = 0;
            // num holds the titles not yet placed, so full rows get 4 cells and the last row gets
            // the rest; with 6 titles, row 0 holds indexes 0 to 3 and row 1 holds indexes 4 and 5.
            if (num > 4) {
                column = 4;
            } else {
                column = num;
            }

            for (int y = 0; y < column; y++) {
                TextView mTextView = new TextView(getContext());
                LinearLayout.LayoutParams mTextViewlst = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Every cell is a quarter of the screen wide whatever the column count, so a short
                // last row leaves empty space on the right.
                mTextViewlst.width = SmallUtil.getScreenWidth(getContext()) / 4;
                mTextView.setGravity(Gravity.CENTER);
                mTextView.setLayoutParams(mTextViewlst);
                mTextView.setText(titleList.get(n * 4 + y).toString());
                // n*4+y is the cell's index in titleList; only the cell at titlePosition gets the
                // white-on-pink selected look.
                if((n * 4 + y)==titlePosition){
                    mTextView.setTextColor(Color.WHITE);
                    mTextView.setBackgroundColor(getResources().getColor(R.color.common_pink_bg));
                }else {
                    mTextView.setTextColor(getResources().getColor(R.color.common_title2_text));
                }
                // The tag holds the index that VonItemClickListener compares against to recolor
                // the cells.
                mTextView.setTag(n * 4 + y);
                mTextView.setTextSize(16);
                mTextView.setOnClickListener(new VonItemClickListener(n * 4 + y));
                textViewList.add(mTextView);
                mLinearLayout.addView(mTextView);

                //垂直线
                TextView mCutLine = new TextView(getContext());
                LinearLayout.LayoutParams mCutLinelst = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mCutLinelst.topMargin = SmallUtil.dip2px(getContext(), 14);
                mCutLinelst.bottomMargin = SmallUtil.dip2px(getContext(), 14);
                mCutLine.setWidth(1);
                mCutLine.setLayoutParams(mCutLinelst);
                mCutLine.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
                mLinearLayout.addView(mCutLine);
            }
            content_cartoon_class_viewgroup.addView(mLinearLayout);
            // Reduces the remaining count so the next row's column count is worked out from what
            // is left.
            num = num - 4;

        }
        //水平线
        TextView mHCutLine = new TextView(getContext());
        // A closing line under the last row, matching the line drawn above each row.
        mHCutLine.setHeight(1);
        LinearLayout.LayoutParams mHCutLineLst = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHCutLine.setLayoutParams(mHCutLineLst);
        mHCutLine.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
        content_cartoon_class_viewgroup.addView(mHCutLine);
    }

    /**
     * Holds the index of one grid cell; on click it recolors every cell, chooses the category and
     * reloads.
     */
    private class VonItemClickListener implements View.OnClickListener {
        private int position;

        public VonItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            for (TextView t : textViewList) {
                // Each cell is compared by its tag rather than by the view, so exactly the clicked
                // index gets the selected colors.
                if (((Integer) t.getTag()).intValue() == position) {
                    t.setTextColor(Color.WHITE);
                    t.setBackgroundColor(getResources().getColor(R.color.common_pink_bg));
                } else {
                    t.setTextColor(getResources().getColor(R.color.common_title2_text));
                    t.setBackgroundColor(Color.WHITE);
                }
            }
            //设置是哪一个分类  点击第一个为全部
            if(position==0){
                tid="0";
            }else {
                // position-1 skips the leading "全部" entry; for example, the cell at index 3 maps
                // to classEntityList.get(2).
                tid=classEntityList.get(position-1).getTid();
            }
            // The list is emptied before the new category's request so old articles do not stay on
            // screen.
            articleAdapter.clear();
            titlePosition=position;
            // Requesting the classes again makes addViews rebuild the grid with the new
            // titlePosition highlighted.
            httpGetClass();
            httpGetArticleList(tid,"0");
        }
    }

    /**
     * For example, a tap at list position 2 opens the first article, adapter index 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //减去列表的两个头部
        startActivity(new Intent(getActivity(), CommonTextDetailsActivity.class).putExtra("id", articleAdapter.getItem(position-2).getId()).putExtra("title","图文详情"));
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        articleAdapter.clear();
        // Page is reset before the request so scrolling after a refresh continues from the
        // server's first reply.
        page=0;
        httpGetClass();
        httpGetArticleList(tid,"0");
    }
}
