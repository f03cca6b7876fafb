/*
 * Shows the comments ("teases") for one item, chosen by the "id" and "num" intent extras, and lets
 * the user post a new one. onCreate reads the extras, sets the texts, builds the adapter and
 * listeners, and then loads the list. Each list load shows the progress dialog, passes any
 * returned rows to the adapter, switches the empty-state layout, and finally hands the list view
 * to AsyncTaskUtil. Posting checks that the input is not empty, sends it with the stored uid and
 * sign, saves any credentials in the reply, and reloads the list. The fields id, num and page are
 * shared by both requests.
 */
package com.alvara.mengcp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.mengcp.R;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.customview.CommonAdapter;
import com.alvara.mengcp.customview.ViewHolder;
import com.alvara.mengcp.entity.JsonLoginEntity;
import com.alvara.mengcp.entity.MoreTeaseJsonEntity;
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
 * 更多吐槽
 */
@ContentView(R.layout.activity_more_tease)
public class MoreTeaseActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener  {

    @ViewInject(R.id.common_title_left_iv)
    private ImageView common_title_left_iv;

    @ViewInject(R.id.common_title_center_tv)
    private TextView common_title_center_tv;

    @ViewInject(R.id.more_tease_plv)
    private PullToRefreshListView more_tease_plv;

    @ViewInject(R.id.common_nodata_linear)
    private LinearLayout common_nodata_linear;

    @ViewInject(R.id.common_nodata_text)
    private TextView common_nodata_text;

    @ViewInject(R.id.common_input_et)
    private EditText common_input_et;

    @ViewInject(R.id.common_input_send_iv)
    private ImageView common_input_send_iv;

    /**
     * Item identifier from the launching intent, sent with both the list request and the post
     * request, so intentGet must run before either of them.
     */
    private String id;

    /**
     * Page index sent with each list request, set back to 0 on pull-to-refresh and after a
     * successful post.
     */
    private int page=0;

    /**
     * Intent extra that defaults to 0 when it is absent; it is sent next to id in both requests.
     */
    private int num=0;
    private VProgressDialog vProgressDialog;

    private CommonAdapter<MoreTeaseJsonEntity.DataBean.MoreTeaseListEntity> commonTeaseListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        intentGet();
        initViews();
        // init must run before the request because httpMoreTeaseList calls vProgressDialog at once
        // and its callback uses the adapter, and both are created in init; otherwise the call
        // would throw NullPointerException.
        init();
        httpMoreTeaseList();
    }

    private void intentGet() {
        id = getIntent().getStringExtra("id");
        num = getIntent().getIntExtra("num",0);
    }

    /**
     * 更多吐槽请求
     */
    private void httpMoreTeaseList() {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        // num and page are sent as decimal strings built by concatenation, so page 0 is sent as
        // "0".
        VHttpRequestHelper.moreTease(id, ""+num,""+page, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                // The callback's Object is cast to MoreTeaseJsonEntity, and the request counts as
                // successful only when its status equals "success".
                MoreTeaseJsonEntity entity = (MoreTeaseJsonEntity) object;
                if (entity.getStatus().equals("success")){
                    // A null or empty list shows the empty-state layout, whose text initViews
                    // sets; a non-empty list goes to the adapter and hides that layout.
                    if (entity.getData().getList()!=null&&entity.getData().getList().size()>0){
                        commonTeaseListAdapter.refresh(entity.getData().getList());
                        common_nodata_linear.setVisibility(View.GONE);
                    }else{
                        common_nodata_linear.setVisibility(View.VISIBLE);
                    }
                }else{
                    Alert(entity.getError_message());
                }
                // Runs on both the success and the error path, after the dialog has been
                // dismissed.
                new AsyncTaskUtil(more_tease_plv).execute();
            }
        });
    }

    private void init() {
        vProgressDialog = new VProgressDialog(this);
        // The adapter starts with an empty list. convert fills each row with the user's head
        // image, nickname, level and comment text, so a level of 3 shows as "Lv.3".
        commonTeaseListAdapter = new CommonAdapter<MoreTeaseJsonEntity.DataBean.MoreTeaseListEntity>(this,new ArrayList<MoreTeaseJsonEntity.DataBean.MoreTeaseListEntity>(),R.layout.common_item_list_tease) {
            @Override
            public void convert(ViewHolder helper, MoreTeaseJsonEntity.DataBean.MoreTeaseListEntity item) {
                helper.sethttpHeadImage(R.id.common_item_comment_head_iv,item.getUserinfo().getHeader());
                helper.setText(R.id.common_item_comment_nick_tv,item.getUserinfo().getNick());
                helper.setText(R.id.common_item_comment_rank_tv,"Lv."+item.getUserinfo().getLevel());
                helper.setText(R.id.common_item_comment_content_tv,item.getContent());
            }
        };
        more_tease_plv.setAdapter(commonTeaseListAdapter);
        more_tease_plv.setOnRefreshListener(this);
        // The watcher enables the send button only while the input holds text.
        common_input_et.addTextChangedListener(new MyTextWatcher());
    }

    private void initViews(){
        common_nodata_text.setText("暂无吐槽");
        common_title_center_tv.setVisibility(View.VISIBLE);
        common_title_center_tv.setText("更多吐槽");
        common_title_left_iv.setVisibility(View.VISIBLE);
        common_input_et.setHint("我也说一句...");
    }

    /**
     * xUtils binds this method to clicks on both views, so the switch tells them apart by view id.
     */
    @Event(value ={R.id.common_title_left_iv,R.id.common_input_send_iv})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.common_title_left_iv:
                finish();
                break;
            case R.id.common_input_send_iv:
                CheckNull();
                break;
            default:
                break;
        }
    }

    /**
     * 判空输入
     */
    private void CheckNull() {
        String content = common_input_et.getText().toString();
        // TextUtils.isEmpty rejects only null or zero-length text, so a whitespace-only entry such
        // as " " is still sent.
        if (TextUtils.isEmpty(content)){
            Alert("输入不能为空");
        }else{
            httpSendTease(content);
        }
    }

    /**
     * 发送吐槽
     */
    private void httpSendTease(final String content) {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        // Uses the stored login uid and sign from LoginInfoManager together with this screen's id
        // and num.
        VHttpRequestHelper.sendTease(LoginInfoManager.getLoginUid(), LoginInfoManager.getLoginSign(), id, ""+num,content, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                JsonLoginEntity entity = (JsonLoginEntity) object;
                if (entity.getStatus().equals("success")){
                    // The reply carries fresh login values, which are saved before anything else
                    // happens.
                    LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(),entity.getLogin().getSign());
                    httpMoreTeaseList();
                    Alert("吐槽成功");
                    page = 0;
                    commonTeaseListAdapter.clear();
                    common_input_et.setText("");
                    // Marks the result as RESULT_OK, which the launching activity receives when
                    // this one finishes.
                    setResult(RESULT_OK);
                }else if (entity.getError_code().equals("1001")){
                    LoginInfoManager.ReLogin(MoreTeaseActivity.this);
                    Alert(entity.getError_message());
                }else{
                    Alert(entity.getError_message());
                    // For any other error, the login values are still saved when the reply
                    // contains them.
                    if (entity.getLogin()!=null){
                        LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(),entity.getLogin().getSign());
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Clears page and adapter before reloading, so the reload does not show rows twice.
        page=0;
        commonTeaseListAdapter.clear();
        httpMoreTeaseList();
    }

    /**
     * 吐槽输入
     */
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
            // Before the first edit the watcher has not run, so until then the send button keeps
            // the state it has in the layout.
            if (s.toString().length() > 0) {
                common_input_send_iv.setClickable(true);
                common_input_send_iv.setSelected(true);
            } else {
                common_input_send_iv.setClickable(false);
                common_input_send_iv.setSelected(false);
            }
        }
    }
}
