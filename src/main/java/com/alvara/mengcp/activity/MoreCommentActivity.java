/*
 * Lists the comments for the item named by the "id", "tid" and "aid" extras, and lets the user
 * like, reply to or post comments. httpGetCommentList requests page number page. While nextpage is
 * "1", it advances page to the server's value, and stopping at the last row asks for the next
 * page. Pull-to-refresh and a successful post both clear the adapter and restart from page 0. A
 * reply tap stores cid, which httpComment sends along with the typed keyword.
 */
package com.alvara.mengcp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.mengcp.R;
import com.alvara.mengcp.adapter.MoreCommentListAdapter;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.entity.CommonCommentJsonEntity;
import com.alvara.mengcp.entity.JsonEntity;
import com.alvara.mengcp.entity.JsonLoginEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.AsyncTaskUtil;
import com.alvara.mengcp.utils.VProgressDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 全部评论
 */
@ContentView(R.layout.activity_more_tease)
public class MoreCommentActivity extends BaseActivity implements MoreCommentListAdapter.OnLikeListenter,
        PullToRefreshBase.OnRefreshListener, MoreCommentListAdapter.OnReplyListener {

    @ViewInject(R.id.common_title_left_iv)
    private ImageView common_title_left_iv;
    @ViewInject(R.id.common_title_center_tv)
    private TextView common_title_center_tv;

    @ViewInject(R.id.more_tease_plv)
    private PullToRefreshListView more_tease_plv;

    private MoreCommentListAdapter moreCommentListAdapter;

    private VProgressDialog vProgressDialog;

    @ViewInject(R.id.common_nodata_linear)
    private LinearLayout common_nodata_linear;
    @ViewInject(R.id.common_nodata_text)
    private TextView common_nodata_text;
    @ViewInject(R.id.common_input_et)
    private EditText common_input_et;
    @ViewInject(R.id.common_input_send_iv)
    private ImageView common_input_send_iv;

    /**
     * Text captured from the input box on send; httpComment posts this value.
     */
    private String keyword;

    private String id;

    private String tid;

    private String aid;

    /**
     * Page number sent to the server; 0 means start over.
     */
    private int page = 0;

    /**
     * Whether the scroll listener may fetch another page; updated only after a non-empty
     * successful load.
     */
    private boolean pageNext = true;

    /**
     * cid is null until a reply is chosen. The next comment sent carries it, and a posted comment
     * clears it.
     */
    private String cid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because the list fetch uses vProgressDialog and the adapter;
        // intentGet must precede httpGetCommentList because id and tid go into the request.
        initViews();
        init();
        intentGet();
        httpGetCommentList();
    }

    private void intentGet() {
        id = getIntent().getStringExtra("id");
        tid = getIntent().getStringExtra("tid");
        aid = getIntent().getStringExtra("aid");
    }

    /**
     * 评论
     */
    private void httpComment() {
        // aid and id come from the intent extras; cid is null unless a reply was chosen.
        VHttpRequestHelper.comment(LoginInfoManager.getLoginUid(), LoginInfoManager.getLoginSign(), aid, cid, keyword, id, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                JsonLoginEntity entity = (JsonLoginEntity) object;
                if (entity.getStatus().equals("success")) {
                    // After a post, the input and reply target are cleared, the list is emptied
                    // and reloaded from page 0, so the new comment appears in the freshly loaded
                    // list.
                    common_input_et.setText("");
                    cid = null;
                    LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(), entity.getLogin().getSign());
                    page = 0;
                    moreCommentListAdapter.clear();
                    httpGetCommentList();
                } else if (entity.getError_code().equals("1001")) {
                    Alert(entity.getError_message());
                    LoginInfoManager.ReLogin(MoreCommentActivity.this);
                } else {
                    Alert(entity.getError_message());
                    if (entity.getLogin() != null) {
                        LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(), entity.getLogin().getSign());
                    }
                }
            }
        });
    }


    /**
     * 评论列表
     */
    private void httpGetCommentList() {
        // Every reply path ends with AsyncTaskUtil on the list, success or error.
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getCommentList(id, tid, page + "", new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                CommonCommentJsonEntity entity = (CommonCommentJsonEntity) object;
                if (entity.getStatus().equals("success")) {
                    moreCommentListAdapter.refresh(entity.getData().getList());
                    // The check uses the adapter's total, so an empty later page does not show the
                    // no-data panel while earlier rows remain.
                    if (moreCommentListAdapter.getCount() > 0) {
                        // Example: the server answers page 2 with nextpage "1", so page becomes 2
                        // and the next scroll request sends "2"; with any other nextpage, further
                        // scroll loads are blocked.
                        if (entity.getNextpage().equals("1")) {
                            pageNext = true;
                            page = entity.getPage();
                        } else {
                            pageNext = false;
                        }
                        common_nodata_linear.setVisibility(View.GONE);
                    } else {
                        common_nodata_linear.setVisibility(View.VISIBLE);
                    }
                    new AsyncTaskUtil(more_tease_plv).execute();
                } else {
                    Alert(entity.getError_message());
                    new AsyncTaskUtil(more_tease_plv).execute();
                }
            }
        });
    }

    private void init() {
        vProgressDialog = new VProgressDialog(this);

        moreCommentListAdapter = new MoreCommentListAdapter(MoreCommentActivity.this, new ArrayList<>());
        moreCommentListAdapter.setOnLikeListener(this);
        moreCommentListAdapter.setOnReplyListener(this);
        more_tease_plv.setOnRefreshListener(this);

        more_tease_plv.setAdapter(moreCommentListAdapter);

        common_input_et.addTextChangedListener(new MyTextWatcher());
        more_tease_plv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The lock is the anonymous listener itself, so it serializes only calls into this
                // listener.
                synchronized (this) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // 判断是否滚动到底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (pageNext) {
                                httpGetCommentList();
                            } else {
                                // With no further pages, AsyncTaskUtil gets the "暂无数据" text and no
                                // request is made.
                                new AsyncTaskUtil(more_tease_plv, "暂无数据").execute();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void initViews() {
        common_nodata_text.setText("暂无评价");
        common_title_center_tv.setVisibility(View.VISIBLE);
        common_title_center_tv.setText("全部评价");
        common_title_left_iv.setVisibility(View.VISIBLE);
        common_input_et.setHint("发表评论");
    }

    /**
     * xUtils binds these two ids to this method.
     */
    @Event(value = {R.id.common_title_left_iv, R.id.common_input_send_iv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_input_send_iv:
                keyword = common_input_et.getText().toString();
                // TextUtils.isEmpty rejects only an empty string; spaces alone still get posted.
                if (TextUtils.isEmpty(keyword)) {
                    Alert("输入不能为空");
                    return;
                } else {
                    httpComment();
                }
                break;
            case R.id.common_title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLikeEvent(String cid) {
        httpLike(cid);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        moreCommentListAdapter.clear();
        page = 0;
        httpGetCommentList();
    }

    @Override
    public void onReplyEvent(String cid) {
        this.cid = cid;
        common_input_et.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(common_input_et, InputMethodManager.SHOW_FORCED);
    }


    /**
     * 赞
     *
     * @param cid
     */
    private void httpLike(String cid) {
        // Unlike httpComment, this sends no uid or sign and saves no login data; it only shows an
        // alert with the outcome.
        VHttpRequestHelper.like(cid, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                JsonEntity entity = (JsonEntity) object;
                if (entity.getStatus().equals("success")) {
                    Alert("已赞");
                } else {
                    Alert(entity.getError_message());
                }
            }
        });
    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send icon shows as selected only while the box holds at least one character.
            if (s.toString().length() > 0) {
                common_input_send_iv.setSelected(true);
            } else {
                common_input_send_iv.setSelected(false);
            }
        }
    }
}
