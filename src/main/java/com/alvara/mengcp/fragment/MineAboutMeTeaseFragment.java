/*
 * Shows a paged list of tease (吐槽) entries sent to the logged-in user, fetched from the server by
 * page number. On view creation it sets the empty-state text, checks login and requests page 0.
 * Scrolling to the bottom loads the next page only while the last reply said one exists.
 * Pull-to-refresh, or the fragment becoming visible again, clears the list and reloads from page
 * 0. The page number p and the flag pageNext are shared by the scroll listener, the reply handler
 * and these reset paths, and every reply branch dismisses the progress dialog and runs
 * AsyncTaskUtil on the list.
 */
package com.alvara.mengcp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.mengcp.R;
import com.alvara.mengcp.base.BaseFragment;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.customview.CommonAdapter;
import com.alvara.mengcp.customview.ViewHolder;
import com.alvara.mengcp.entity.MineAboutMeTeaseEntity;
import com.alvara.mengcp.entity.MineAboutMeTeaseJsonEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.AsyncTaskUtil;
import com.alvara.mengcp.utils.VProgressDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 吐槽我的fragment
 *
 */
@ContentView(R.layout.fragment_mine_about_tease)
public class MineAboutMeTeaseFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {

    @ViewInject(R.id.aboutme_comment_lv)
    private PullToRefreshListView aboutme_comment_lv;

    @ViewInject(R.id.common_nodata_linear)
    private LinearLayout common_nodata_linear;

    @ViewInject(R.id.common_nodata_text)
    private TextView common_nodata_text;

    private VProgressDialog vProgressDialog;

    private CommonAdapter<MineAboutMeTeaseEntity> teaseAdapter;  //评论我的适配器
    /**
     * Sent as text with each request; starts at 0 and, after a reply announcing a next page, takes
     * the page value that reply carries.
     */
    private int p = 0;  //页码
    /**
     * True only between a reply with nextpage "1" and the next bottom-scroll, so each
     * bottom-scroll can send at most one request.
     */
    private boolean pageNext = false;  //是否有下一页


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        init();
    }

    private void initViews() {
        common_nodata_text.setText("暂无吐槽");
    }

    /**
     * 初始化
     */
    private void init(){
        // Runs before any request, since every request sends the stored uid and sign.
        LoginInfoManager.checkLogin(getActivity());  //登录判断
        vProgressDialog = new VProgressDialog(getContext());
        // Starts empty; rows only arrive through refresh in the reply handler.
        teaseAdapter = new CommonAdapter<MineAboutMeTeaseEntity>(getContext(), new ArrayList<MineAboutMeTeaseEntity>(), R.layout.item_aboutme_comment) {
            @Override
            public void convert(ViewHolder helper, MineAboutMeTeaseEntity item) {
                helper.sethttpHeadImage(R.id.item_aboutme_topic_head_iv,item.getHeader());  //头像
                helper.setText(R.id.item_aboutme_topic_nick, item.getUser());  //用户昵称
                helper.setText(R.id.item_aboutme_topic_time, item.getTime());  //发表时间
                helper.setText(R.id.item_aboutme_topic_title, item.getContent());  //回复内容
                helper.setText(R.id.item_aboutme_comment_title, item.getTitle());  //评论标题
            }
        };

        aboutme_comment_lv.setAdapter(teaseAdapter);
        aboutme_comment_lv.setOnRefreshListener(MineAboutMeTeaseFragment.this);  //刷新事件
        aboutme_comment_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                synchronized (this) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // The bottom is reached when the last visible index is the final one, e.g.
                        // with getCount() 12 the check passes once position 11 is visible.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (pageNext){
                                // Cleared before the request so further idle events at the bottom
                                // cannot send the same page again while it loads; only a reply
                                // with nextpage "1" sets it back.
                                pageNext = false;
                                vProgressDialog.showProgressDlg(R.string.common_loading);
                                httpGetComment();
                            }else{
                                // Also shown when the user stops at the bottom before the first
                                // reply has arrived, because the flag starts false.
                                Alert("暂无数据");
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // First load, with p still 0.
        vProgressDialog.showProgressDlg(R.string.common_loading);
        httpGetComment();
    }

    /**
     * 网络获取评论
     */
    private void httpGetComment() {
        // The page goes out as text, e.g. p = 2 becomes "2"; the reply comes back through the
        // callback and is cast to the tease JSON entity.
        VHttpRequestHelper.getAboutMeTease(LoginInfoManager.getLoginUid(), LoginInfoManager.getLoginSign(), p + "", new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                MineAboutMeTeaseJsonEntity entity = (MineAboutMeTeaseJsonEntity) object;
                Log.e("吐槽",Instance.gson.toJson(entity.getData()));
                if (entity.getStatus().equals("success")){
                    // A successful reply carries fresh login credentials, which replace the stored
                    // ones so the next request uses them.
                    LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(),entity.getLogin().getSign());
                    // A null list and an empty list both show the empty-state view.
                    if (entity.getData().getList() != null && entity.getData().getList().size()>0) {
                        teaseAdapter.refresh(entity.getData().getList());
                        common_nodata_linear.setVisibility(View.GONE);
                    } else
                        common_nodata_linear.setVisibility(View.VISIBLE);

                    // For any other nextpage value the flag stays false as the caller left it,
                    // which ends paging.
                    if (entity.getNextpage().equals("1")){
                        pageNext = true;
                        p = entity.getPage();
                    }
                    vProgressDialog.dismissProgressDlg();
                    // Run on every outcome, together with the dialog dismissal, so each reply ends
                    // the list's refresh state the same way.
                    new AsyncTaskUtil(aboutme_comment_lv).execute();
                }else {
                    // Code "1001" is handled as an expired login: the message is shown and the
                    // user is sent to log in again, without saving credentials.
                    if (entity.getError_code().equals("1001")){  //登录过期
                        new AsyncTaskUtil(aboutme_comment_lv).execute();
                        vProgressDialog.dismissProgressDlg();
                        Alert(entity.getError_message());
                        LoginInfoManager.ReLogin(getActivity());
                    }else {
                        Alert(entity.getError_message());
                        // Failure replies may lack login data, so credentials are saved only when
                        // present.
                        if (entity.getLogin() != null)
                        LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(),entity.getLogin().getSign());
                        new AsyncTaskUtil(aboutme_comment_lv).execute();
                        vProgressDialog.dismissProgressDlg();
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again it reloads from page 0 instead of keeping the
        // earlier list.
        if (!hidden){//每次显示页面都重新请求数据
            p = 0;
            pageNext = false;
            teaseAdapter.clear();
            vProgressDialog.showProgressDlg(R.string.common_loading);
            httpGetComment();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Same reset as when the fragment is shown again: clearing first keeps the reloaded page
        // from stacking on old rows.
        p = 0;
        pageNext = false;
        teaseAdapter.clear();
        vProgressDialog.showProgressDlg(R.string.common_loading);
        httpGetComment();
    }
}
