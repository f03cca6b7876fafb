/*
 * Shows three novel lists behind three tabs in one pull-to-refresh list, with an indicator bar
 * under the selected tab. Every tab switch goes through tabSelected: it recolors the titles, moves
 * the indicator, clears both adapters, resets paging, attaches the tab's adapter and calls http,
 * which sends the request for titlePosition. Tab 0 uses commonBaseListAdapter, while tabs 1 and 2
 * share novelDoujiListAdapter and the same response type. page and nextPage are shared by all
 * tabs; they are reset on a tab change or refresh, and otherwise only responses for the tab still
 * selected change them.
 */
package com.alvara.mengcp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.mengcp.R;
import com.alvara.mengcp.activity.CommonTextDetailsActivity;
import com.alvara.mengcp.activity.ContentNovelCoverActivity;
import com.alvara.mengcp.adapter.CommonBaseListAdapter;
import com.alvara.mengcp.adapter.NovelDoujiListAdapter;
import com.alvara.mengcp.base.BaseFragment;
import com.alvara.mengcp.entity.NovelDouJinCommonJsonEntity;
import com.alvara.mengcp.entity.NovelNewJsonEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.utils.AsyncTaskUtil;
import com.alvara.mengcp.utils.SmallUtil;
import com.alvara.mengcp.utils.ToBottomListener;
import com.alvara.mengcp.utils.VProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_content_novel)
public class ContentNovelFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.content_novel_title01)
    private TextView content_novel_title01;

    @ViewInject(R.id.content_novel_title02)
    private TextView content_novel_title02;

    @ViewInject(R.id.content_novel_title03)
    private TextView content_novel_title03;

    @ViewInject(R.id.content_novel_indicate_linear)
    private LinearLayout content_novel_indicate_linear;

    @ViewInject(R.id.content_novel_clv)
    private PullToRefreshListView content_novel_clv;

    @ViewInject(R.id.common_back_top_ibt)
    private ImageButton common_back_top_ibt;

    /**
     * 同人列表
     */
    private NovelDoujiListAdapter novelDoujiListAdapter;

    private VProgressDialog vProgressDialog;

    /**
     * The three tab titles in tab order, so a tab index is also the list index.
     */
    private List<TextView> titleViewList;

    /**
     * Page value sent with the selected tab's next request; 0 after a tab change or refresh, then
     * taken from the server's page field.
     */
    private int page = 0;

    /**
     * 选择下面那个栏 0最新作品，1同人作品，2原创作品
     */
    private int titlePosition = 0;

    private CommonBaseListAdapter commonBaseListAdapter;

    private ToBottomListener toBottomListener;

    /**
     * Starts false, but tabSelected(0) in init sets it to true before the first request.
     */
    private boolean nextPage = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initIndicate();
    }

    private void init(){
        vProgressDialog = new VProgressDialog(getContext());

        // Both adapters are created before tabSelected(0) runs, because that call clears them and
        // attaches one to the list.
        novelDoujiListAdapter = new NovelDoujiListAdapter(getContext(), new ArrayList<>());
        content_novel_clv.setAdapter(novelDoujiListAdapter);
        commonBaseListAdapter = new CommonBaseListAdapter(getContext(), new ArrayList<>());

        content_novel_clv.setOnRefreshListener(this);
        content_novel_clv.setOnItemClickListener(this);

        toBottomListener = new ToBottomListener();
        // At the bottom of the list, the selected tab's next page is requested only when its last
        // response reported one; otherwise AsyncTaskUtil runs with a message.
        toBottomListener.backToTop(getContext(), content_novel_clv.getRefreshableView(), common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View view) {
                if (nextPage) {
                    http();
                } else {
                    new AsyncTaskUtil(content_novel_clv, "暂无数据").execute();
                }
            }
        });

        titleViewList = new ArrayList<>();
        titleViewList.add(content_novel_title01);
        titleViewList.add(content_novel_title02);
        titleViewList.add(content_novel_title03);
        // Selects the first tab, which attaches commonBaseListAdapter in place of the adapter set
        // above and sends the first request.
        tabSelected(0);
    }

    /**
     * 初始化滚动条
     */
    private void initIndicate(){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content_novel_indicate_linear.getLayoutParams();
        // The indicator is one third of the screen wide, the width of one tab; tabSelected shifts
        // it by whole widths.
        layoutParams.width = SmallUtil.getScreenWidth(getContext()) / 3;
        content_novel_indicate_linear.setLayoutParams(layoutParams);
    }

    @Event({R.id.content_novel_title01, R.id.content_novel_title02, R.id.content_novel_title03})
    private void onClick(View view){
        switch (view.getId()) {
            case R.id.content_novel_title01:
                tabSelected(0);
                break;
            case R.id.content_novel_title02:
                tabSelected(1);
                break;
            case R.id.content_novel_title03:
                tabSelected(2);
                break;
        }

    }

    private void tabSelected(int position){
        for (TextView t : titleViewList) {
            t.setTextColor(getResources().getColor(R.color.content_cartoon_title_text));
        }
        titleViewList.get(position).setTextColor(getResources().getColor(R.color.content_cartoon_title_pink_text));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content_novel_indicate_linear.getLayoutParams();
        // The indicator moves by its own width per tab: on a 1080 px screen it is 360 px wide, and
        // tab 2 gives a left margin of 720.
        layoutParams.leftMargin = content_novel_indicate_linear.getWidth() * position;
        content_novel_indicate_linear.setLayoutParams(layoutParams);

        titlePosition = position;
        if(novelDoujiListAdapter != null){
            novelDoujiListAdapter.clear();
        }

        if (commonBaseListAdapter != null) {
            commonBaseListAdapter.clear();
        }
        // Each switch starts again from page 0 with loading enabled, so the bottom-reached
        // listener can request the new tab's later pages.
        page = 0;
        nextPage = true;
        // Tabs 1 and 2 attach the same adapter; clearing it above keeps the previous tab's rows
        // from showing.
        if (titlePosition == 0) {
            content_novel_clv.setAdapter(commonBaseListAdapter);
        } else if (titlePosition == 1) {
            content_novel_clv.setAdapter(novelDoujiListAdapter);
        } else if (titlePosition == 2) {
            content_novel_clv.setAdapter(novelDoujiListAdapter);
        }

        http();
    }

    /**
     * Sends the selected tab's request with the current page; used for the first page after a
     * switch or refresh and for later pages from the bottom-reached listener.
     */
    private void http(){
        if (titlePosition == 0) {
            httpGetNewNovel();
        } else if (titlePosition == 1) {
            httpGetNovelDouJin();
        } else if (titlePosition == 2){
            httpGetNovelAuthor();
        }
    }

    /**
     * 同人列表
     */
    private void httpGetNovelDouJin(){

        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getNovelDouJin(page + "", new VHttpRequestCallBack() {
            @Override
            public void onResult(Object arg) {
                // A late reply for a tab no longer selected is dropped: the adapter and paging
                // belong to the tab shown now.
                if (titlePosition != 1) {
                    return;
                }
                vProgressDialog.dismissProgressDlg();
                NovelDouJinCommonJsonEntity novelDouJinJsonEntity = (NovelDouJinCommonJsonEntity) arg;
                // Only a status of exactly "success" updates the list and paging; otherwise the
                // server's error message is shown and page and nextPage are left as they were.
                if (novelDouJinJsonEntity.getStatus().equals("success")) {
                    novelDoujiListAdapter.refresh(novelDouJinJsonEntity.getData());

                    if (novelDouJinJsonEntity.getNextpage().equals("1")) {
                        nextPage = true;
                        page = novelDouJinJsonEntity.getPage();
                    } else {
                        nextPage = false;
                    }
                    // AsyncTaskUtil runs on the list after success and error alike.
                    new AsyncTaskUtil(content_novel_clv).execute();

                } else {
                    Alert(novelDouJinJsonEntity.getError_message());
                    new AsyncTaskUtil(content_novel_clv).execute();
                }
            }
        });

    }

    /**
     * 最新作品
     */
    private void httpGetNewNovel(){
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getNewNovel(page + "", new VHttpRequestCallBack() {
            @Override
            public void onResult(Object arg) {
                // The same late-reply check as the other tabs, here for tab 0 and
                // commonBaseListAdapter.
                if (titlePosition != 0) {
                    return;
                }
                vProgressDialog.dismissProgressDlg();
                NovelNewJsonEntity novelNewJsonEntity = (NovelNewJsonEntity) arg;
                if (novelNewJsonEntity.getStatus().equals("success")) {
                    commonBaseListAdapter.refresh(novelNewJsonEntity.getData());
                    // A nextpage of "1" stores the server's page for the next bottom-reached
                    // request; any other value makes later bottom-reached events show the message
                    // instead of requesting.
                    if (novelNewJsonEntity.getNextpage().equals("1")) {
                        nextPage = true;
                        page = novelNewJsonEntity.getPage();
                    } else {
                        nextPage = false;
                    }
                    new AsyncTaskUtil(content_novel_clv).execute();
                } else {
                    Alert(novelNewJsonEntity.getError_message());
                    new AsyncTaskUtil(content_novel_clv).execute();
                }

            }
        });

    }

    /**
     * 原创作品
     */
    private void httpGetNovelAuthor(){
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getNovelAuthor(page + "", new VHttpRequestCallBack() {
            @Override
            public void onResult(Object arg) {
                // Tabs 1 and 2 fill the same adapter with the same response type, so this check
                // keeps a late reply for tab 1 out of the list while tab 2 is shown.
                if (titlePosition != 2) {
                    return;
                }
                vProgressDialog.dismissProgressDlg();
                NovelDouJinCommonJsonEntity novelDouJinJsonEntity = (NovelDouJinCommonJsonEntity) arg;
                if (novelDouJinJsonEntity.getStatus().equals("success")) {
                    novelDoujiListAdapter.refresh(novelDouJinJsonEntity.getData());

                    if (novelDouJinJsonEntity.getNextpage().equals("1")) {
                        nextPage = true;
                        page = novelDouJinJsonEntity.getPage();
                    } else {
                        nextPage = false;
                    }
                    new AsyncTaskUtil(content_novel_clv).execute();

                } else {
                    Alert(novelDouJinJsonEntity.getError_message());
                    new AsyncTaskUtil(content_novel_clv).execute();
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one more than the adapter index, hence position-1. Tab 0 opens the
        // text details screen by id; tabs 1 and 2 open the cover screen by tid.
        if (titlePosition == 0) {
            startActivity(new Intent(getActivity(), CommonTextDetailsActivity.class).putExtra("id", commonBaseListAdapter.getItem(position-1).getId()));
        } else if (titlePosition == 1) {
            startActivity(new Intent(getActivity(), ContentNovelCoverActivity.class).putExtra("tid", novelDoujiListAdapter.getItem(position-1).getTid()));
        } else if (titlePosition == 2) {
            startActivity(new Intent(getActivity(), ContentNovelCoverActivity.class).putExtra("tid", novelDoujiListAdapter.getItem(position-1).getTid()));
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Refresh stays on the selected tab: page goes back to 0, both adapters are emptied, and
        // http sends that tab's first request; nextPage is set again only when that response
        // succeeds.
        page = 0;
        if (novelDoujiListAdapter != null) {
            novelDoujiListAdapter.clear();
        }
        if (commonBaseListAdapter != null) {
            commonBaseListAdapter.clear();
        }
        http();
    }
}
