/*
 * Shows a paged list of topics fetched for the logged-in user through
 * VHttpRequestHelper.getMineOnlook. The page number p and the pageNext flag are shared by the
 * scroll-to-bottom listener, the pull-to-refresh handler and the response callback. The first
 * request asks for page 0, and each successful response stores the next page number when more
 * pages exist. A bottom scroll fetches that page only once pageNext is set. Responses save the
 * returned login uid and sign, and an error code of 1001 sends the user to log in again.
 */
package com.alvara.mengcp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.mengcp.R;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.customview.CommonAdapter;
import com.alvara.mengcp.customview.ViewHolder;
import com.alvara.mengcp.entity.CommonBaseEntity;
import com.alvara.mengcp.entity.MineOnLookJsonEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.AsyncTaskUtil;
import com.alvara.mengcp.utils.SmallUtil;
import com.alvara.mengcp.utils.ToBottomListener;
import com.alvara.mengcp.utils.VProgressDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_onlook)
public class MineOnLookActivity  extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener{
    @ViewInject(R.id.common_title_left_iv)
    private ImageView common_title_left_iv;
    @ViewInject(R.id.common_title_center_tv)
    private TextView common_title_center_tv;
    @ViewInject(R.id.mine_onlook_lv)
    private PullToRefreshListView mine_onlook_lv;
    private CommonAdapter<CommonBaseEntity> newTopicAdapter;
    @ViewInject(R.id.common_back_top_ibt)
    private ImageButton common_back_top_ibt;

    /**
     * Page requested next, sent as a string. A refresh resets it to 0, and it advances only from a
     * successful response's getPage.
     */
    private int p = 0;
    /**
     * True only when the last response said another page exists and no further request has started
     * since.
     */
    private boolean pageNext = false;
    private VProgressDialog vProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        init();
    }

    private void init() {
        vProgressDialog = new VProgressDialog(MineOnLookActivity.this);
        newTopicAdapter = new CommonAdapter<CommonBaseEntity>(MineOnLookActivity.this, new ArrayList<CommonBaseEntity>(), R.layout.item_aboutme_onlook) {
            @Override
            public void convert(ViewHolder helper, CommonBaseEntity item) {
                helper.sethttpHeadImage(R.id.item_aboutme_topic_head_iv,item.getUheader());
                helper.setText(R.id.item_aboutme_topic_nick, item.getUserinfo().getNick());
                // Only the first ten characters of uptime are shown; a shorter string would throw
                // from substring.
                helper.setText(R.id.item_aboutme_topic_time, item.getUptime().substring(0,10));
                helper.setText(R.id.item_aboutme_topic_title, item.getTitle());
                helper.setText(R.id.item_aboutme_topic_source, item.getTypename());
                helper.setText(R.id.item_aboutme_topic_tease, "吐槽 : " + item.getUserinfo().getTucao());
                helper.setText(R.id.item_aboutme_topic, item.getUserinfo().getComment());
                ViewGroup viewGroup = (ViewGroup) helper.getView(R.id.item_aboutme_viewgroup_topic_linear);
                // Rows are recycled, so the container is cleared before views are added. Each
                // image URL then gets one 80 dp square ImageView with a 6 dp right margin, sized
                // with SmallUtil.dip2px.
                if (item.getImage().size() > 0){
                    viewGroup.removeAllViews();
                    viewGroup.setVisibility(View.VISIBLE);
                    for (int i = 0; i < item.getImage().size(); i++){
                        ImageView imageView = new ImageView(MineOnLookActivity.this);
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        imageParams.width = SmallUtil.dip2px(MineOnLookActivity.this, 80);
                        imageParams.height = SmallUtil.dip2px(MineOnLookActivity.this, 80);
                        imageParams.rightMargin = SmallUtil.dip2px(MineOnLookActivity.this, 6);
                        x.image().bind(imageView, item.getImage().get(i), Instance.defaultOptions);
                        imageView.setLayoutParams(imageParams);
                        viewGroup.addView(imageView);
                    }
                } else {
                    // recycled rows must not keep the previous item's images
                    viewGroup.removeAllViews();
                    viewGroup.setVisibility(View.GONE);
                }
            }
        };
        mine_onlook_lv.setAdapter(newTopicAdapter);
        mine_onlook_lv.setOnRefreshListener(this);
        mine_onlook_lv.setOnItemClickListener(this);

        ToBottomListener toBottomListener = new ToBottomListener();

        toBottomListener.backToTop(this, mine_onlook_lv.getRefreshableView(), common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View v) {
                // pageNext is cleared before the request so further bottom events cannot start a
                // second load of the same page.
                if (pageNext){
                    vProgressDialog.showProgressDlg(R.string.common_loading);
                    pageNext = false;
                    httpGetOnlook();
                }
            }
        });

        // The first page loads as soon as the screen is set up, behind the progress dialog.
        vProgressDialog.showProgressDlg(R.string.common_loading);
        httpGetOnlook();
    }
    private void initViews() {
        common_title_center_tv.setVisibility(View.VISIBLE);
        common_title_center_tv.setText("围观其他人");
        common_title_left_iv.setVisibility(View.VISIBLE);
    }

    @Event(R.id.common_title_left_iv)
    private void onclick(View v){
        switch (v.getId()){
            case R.id.common_title_left_iv:
                this.finish();
                break;
            default:
                break;
        }
    }

    private void httpGetOnlook() {
        // uid and sign come from LoginInfoManager and are replaced by each response that carries
        // login data.
        VHttpRequestHelper.getMineOnlook(LoginInfoManager.getLoginUid(), LoginInfoManager.getLoginSign(), p + "", new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                // The callback result is cast to MineOnLookJsonEntity; status success is the only
                // case that fills the list.
                final MineOnLookJsonEntity entity = (MineOnLookJsonEntity)object;
                Log.e("围观其他人", "" + entity.getStatus());
                if (entity.getStatus().equals("success")){
                    LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(), entity.getLogin().getSign());
                    newTopicAdapter.refresh(entity.getData().getList());
                    // A nextpage of 1 marks more pages; otherwise pageNext stays false and bottom
                    // scrolls do nothing.
                    if (entity.getNextpage().equals("1")){
                        pageNext = true;
                        p = entity.getPage();
                    }else {
                        pageNext = false;
                    }
                    (new AsyncTaskUtil(mine_onlook_lv)).execute();
                    vProgressDialog.dismissProgressDlg();
                }else if (entity.getError_code().equals("1001")){
                    vProgressDialog.dismissProgressDlg();
                    Alert(entity.getError_message());
                    LoginInfoManager.ReLogin(MineOnLookActivity.this);
                    finish();
                }else{
                    // Other errors keep the screen open; login data is saved only when the
                    // response includes it.
                    Alert(entity.getError_message());
                    (new AsyncTaskUtil(mine_onlook_lv)).execute();
                    if (entity.getLogin() != null)
                        LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(), entity.getLogin().getSign());
                    vProgressDialog.dismissProgressDlg();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts the pull-to-refresh list's header row, so one is subtracted to get
        // the adapter index.
        startActivity(SmallUtil.getIntent(MineOnLookActivity.this, newTopicAdapter.getItem(position - 1)));

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A refresh empties the adapter and restarts at page 0 before requesting.
        newTopicAdapter.clear();
        p = 0;
        httpGetOnlook();
    }
}
