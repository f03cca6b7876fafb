/*
 * Shows comments about the logged-in user in a pull-to-refresh list, paged by the server. Loading
 * starts when the view is created and restarts from page 0 whenever the fragment is shown again or
 * pulled to refresh. Scrolling to the last row loads the next page if the previous answer allowed
 * one. Each caller shows the progress dialog before httpGetComment, and the callback dismisses it
 * on every branch. Answers carry a renewed uid and sign, which are saved for the next request.
 */
package com.alvara.mengcp.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.mengcp.R;
import com.alvara.mengcp.base.BaseFragment;
import com.alvara.mengcp.customview.CommonAdapter;
import com.alvara.mengcp.customview.ViewHolder;
import com.alvara.mengcp.entity.MineAboutMeCommentEntity;
import com.alvara.mengcp.entity.MineAboutMeCommentJsonEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.AsyncTaskUtil;
import com.alvara.mengcp.utils.VProgressDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的 关于我的评论界面
 */
@ContentView(R.layout.fragment_mine_about_comment)
public class MineAboutMeCommentFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {

    @ViewInject(R.id.aboutme_comment_lv)
    private PullToRefreshListView aboutme_comment_lv;
    @ViewInject(R.id.common_nodata_linear)
    private LinearLayout common_nodata_linear;
    @ViewInject(R.id.common_nodata_text)
    private TextView common_nodata_text;

    private CommonAdapter<MineAboutMeCommentEntity> commentAdapter;
    private VProgressDialog vProgressDialog;
    /**
     * Page sent with the next request: 0 for a fresh load, then the server's page.
     */
    private int p = 0;
    /**
     * Set only by an answer reporting a further page; it is cleared before each next-page request,
     * so repeated scroll events cannot send the same page twice.
     */
    private boolean pageNext = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        init();
    }

    private void initViews() {
        common_nodata_text.setText("暂无评论");
    }


    private void init() {
        // Login state is checked before the first request, which sends the stored uid and sign.
        LoginInfoManager.checkLogin(getActivity());
        vProgressDialog = new VProgressDialog(getContext());
        commentAdapter = new CommonAdapter<MineAboutMeCommentEntity>(getContext(), new ArrayList<MineAboutMeCommentEntity>(), R.layout.item_aboutme_comment) {
            @Override
            public void convert(ViewHolder helper, MineAboutMeCommentEntity item) {
                helper.sethttpHeadImage(R.id.item_aboutme_topic_head_iv, item.getHeader());
                helper.setText(R.id.item_aboutme_topic_nick, item.getUsername());
                helper.setText(R.id.item_aboutme_topic_time, item.getTime());
                helper.setText(R.id.item_aboutme_topic_title, item.getComment());
                helper.setText(R.id.item_aboutme_comment_title, item.getTitle());
            }
        };
        aboutme_comment_lv.setAdapter(commentAdapter);
        aboutme_comment_lv.setOnRefreshListener(this);
        aboutme_comment_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                synchronized (this) {
                    // Acts only when scrolling stops with the last row visible; it then either
                    // loads the next page or shows a no-data warning.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        if (pageNext) {
                            pageNext = false;
                            vProgressDialog.showProgressDlg(R.string.common_loading);
                            httpGetComment();
                        } else {
                            Alert("暂无数据");
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        vProgressDialog.showProgressDlg(R.string.common_loading);
        httpGetComment();
    }

    /**
     * Sends uid, sign and page p. On success it saves the renewed login, fills the adapter and
     * updates paging. On error code "1001" it warns and calls ReLogin. On any other error it saves
     * the login if one came back and warns.
     */
    private void httpGetComment() {
        VHttpRequestHelper.getAboutMeComment(LoginInfoManager.getLoginUid(), LoginInfoManager.getLoginSign(), p + "", new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                MineAboutMeCommentJsonEntity entity = (MineAboutMeCommentJsonEntity) object;
                if (entity.getStatus().equals("success")) {
                    LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(), entity.getLogin().getSign());
                    if (entity.getData().getList() != null && entity.getData().getList().size() > 0) {
                        commentAdapter.refresh(entity.getData().getList());
                        common_nodata_linear.setVisibility(View.GONE);
                    } else if (commentAdapter.getCount() == 0) {
                        common_nodata_linear.setVisibility(View.VISIBLE);
                    }
                    // pageNext is left unchanged when nextpage is not "1"; the callers clear it
                    // before each request.
                    if (entity.getNextpage().equals("1")) {
                        pageNext = true;
                        p = entity.getPage();
                    }
                    new AsyncTaskUtil(aboutme_comment_lv).execute();
                    vProgressDialog.dismissProgressDlg();
                } else {
                    if (entity.getError_code().equals("1001")) {
                        MineAboutMeCommentFragment.this.Alert(entity.getError_message());
                        new AsyncTaskUtil(aboutme_comment_lv).execute();
                        vProgressDialog.dismissProgressDlg();
                        LoginInfoManager.ReLogin(getActivity());
                    } else {
                        if (entity.getLogin() != null) {
                            LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(), entity.getLogin().getSign());
                        }
                        Alert(entity.getError_message());
                        new AsyncTaskUtil(aboutme_comment_lv).execute();
                        vProgressDialog.dismissProgressDlg();
                    }
                }
            }
        });
    }

    /**
     * Each time the fragment becomes visible, the list resets its paging, clears its rows and
     * reloads from page 0.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            p = 0;
            pageNext = false;
            commentAdapter.clear();
            vProgressDialog.showProgressDlg(R.string.common_loading);
            httpGetComment();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        p = 0;
        pageNext = false;
        commentAdapter.clear();
        vProgressDialog.showProgressDlg(R.string.common_loading);
        httpGetComment();
    }
}
