/*
 * Shows one article fetched by the "id" extra: the author's avatar, nickname, level, upload time,
 * sex icon and medals, the article body loaded into a WebView from its URL, and the comment list.
 * onCreate wires up the adapter and listeners, reads the id, then requests the details. The
 * success callback stores aid, article and articleInfoInfoEntity, which later comment posts and
 * the more-comments screen read. Sending a comment posts the typed text with the stored login uid
 * and sign and the current reply target cid, then on success clears the input and reloads the
 * details. Like taps from the adapter send a like request and only show the result as an alert.
 */
package com.alvara.mengcp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvara.mengcp.R;
import com.alvara.mengcp.adapter.CommonCommentListAdapter;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.customview.CustomListView;
import com.alvara.mengcp.entity.ArticleInfoDataEntity;
import com.alvara.mengcp.entity.ArticleInfoInfoEntity;
import com.alvara.mengcp.entity.ArticleInfoJsonEntity;
import com.alvara.mengcp.entity.JsonEntity;
import com.alvara.mengcp.entity.JsonLoginEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.SmallUtil;
import com.alvara.mengcp.utils.ToBottomListener;
import com.alvara.mengcp.utils.VProgressDialog;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_content_article_info)
public class CommonTextDetailsActivity extends BaseActivity implements CommonCommentListAdapter.OnLikeListenter,CommonCommentListAdapter.OnReplyListener{
    @ViewInject(R.id.common_title_left_iv)
    private ImageView common_title_left_iv;
    @ViewInject(R.id.common_title_center_tv)
    private TextView common_title_center_tv;

    @ViewInject(R.id.article_info_head_iv)
    private ImageView article_info_head_iv;
    @ViewInject(R.id.article_info_nick_tv)
    private TextView article_info_nick_tv;
    @ViewInject(R.id.article_info_rank_tv)
    private TextView article_info_rank_tv;
    @ViewInject(R.id.article_info_time_tv)
    private TextView article_info_time_tv;
    @ViewInject(R.id.article_info_sex_iv)
    private ImageView article_info_sex_iv;
    @ViewInject(R.id.article_info_medal_viewgroup)
    private ViewGroup article_info_medal_viewgroup;

    @ViewInject(R.id.article_info_webview)
    private WebView article_info_webview;

    @ViewInject(R.id.article_info_lv)
    private CustomListView article_info_lv;
    @ViewInject(R.id.article_info_nocomment_tv)
    private TextView article_info_nocomment_tv;
    @ViewInject(R.id.common_input_send_iv)
    private ImageView common_input_send_iv;
    @ViewInject(R.id.common_input_et)
    private EditText common_input_et;
    /**
     * Article id taken from the "id" extra; httpGetArticleInfo sends it, so it must be set before
     * the first request.
     */
    private String id;
    /**
     * Taken from the comment link in each details response; sent with every comment post and
     * handed to MoreCommentActivity.
     */
    private String aid;
    /**
     * Id of the article's info block, sent as the article argument of each comment post.
     */
    private String article;
    private String cid = null;
    private VProgressDialog vProgressDialog;
    private CommonCommentListAdapter commentListAdapter;
    /**
     * Text in the input box at the moment send was tapped; httpComment reads this field rather
     * than the EditText.
     */
    private String keyword;
    /**
     * Null until the first successful details load; the more-comments click checks it before
     * reading it.
     */
    private ArticleInfoInfoEntity articleInfoInfoEntity;

    @ViewInject(R.id.common_back_top_ibt)
    private ImageButton common_back_top_ibt;
    @ViewInject(R.id.article_details_sv)
    private ScrollView article_details_sv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // intentGet has to run before httpGetArticleInfo, because the request reads id. init only
        // builds the adapter and listeners, so it does not depend on id.
        init();
        initViews();
        intentGet();
        httpGetArticleInfo();
    }

    private void intentGet() {
        id = getIntent().getStringExtra("id");
        common_title_center_tv.setText("详情页");
    }

    private void init() {
        vProgressDialog=new VProgressDialog(this);
        commentListAdapter=new CommonCommentListAdapter(this,new ArrayList<>());
        commentListAdapter.setOnLikeListener(this);
        commentListAdapter.setOnReplyListener(this);
        article_info_lv.setAdapter(commentListAdapter);
        common_input_et.addTextChangedListener(new MyTextWatcher());

        // The bottom-reached callback is empty, so here the listener only drives the back-to-top
        // button for the scroll view.
        new ToBottomListener().backToTop(this, article_details_sv, common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View v) {

            }
        });

    }


    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send icon's selected state follows whether the box has text: typing "a" selects
            // it, and deleting back to empty deselects it. Whitespace still counts as text here.
            if (s.toString().length()>0) {
                common_input_send_iv.setSelected(true);
            }else{
                common_input_send_iv.setSelected(false);
            }
        }
    }

    private void httpGetArticleInfo() {
        // The dialog shows on every load, including the reload after a comment is posted.
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getArticleInfo(id, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                // Dismissed before the status check, so the dialog closes on both the success and
                // the error branch.
                vProgressDialog.dismissProgressDlg();
                ArticleInfoJsonEntity entity= (ArticleInfoJsonEntity) object;
                // Only a "success" status updates aid, article and the views. Otherwise the error
                // message is shown and the fields keep their values from any earlier load.
                if(entity.getStatus().equals("success")){
                    articleInfoInfoEntity = entity.getData().getInfo();
                    aid = entity.getData().getComment().getLink().getAid();
                    article = entity.getData().getInfo().getId();
                    setText(entity.getData());
                }else {
                    Alert(entity.getError_message());
                }
            }
        });

    }

    private void setText(ArticleInfoDataEntity entity) {
        // Medal images keep GIF animation and are scaled to fit inside their view.
        ImageOptions medalImageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .build();

        x.image().bind(article_info_head_iv, entity.getUser().getHeader(),Instance.circleOptions);
        article_info_nick_tv.setText(entity.getUser().getNick());
        article_info_rank_tv.setText("LV."+entity.getUser().getLevel());
        article_info_time_tv.setText(entity.getInfo().getUptime());

        // "0" picks the woman icon and "1" the man icon; any other value leaves the icon
        // unchanged.
        if (entity.getUser().getSex().equals("0")){
            article_info_sex_iv.setImageResource(R.mipmap.icon_cartoon_details_woman);
        }else if (entity.getUser().getSex().equals("1")){
            article_info_sex_iv.setImageResource(R.mipmap.icon_cartoon_details_man);
        }

        // the details are reloaded after each comment, so drop the medals shown before
        article_info_medal_viewgroup.removeAllViews();
        for (int i=0;i<entity.getUser().getMedal().size();i++){
            ImageView medalImage=new ImageView(this);
            // Each medal wraps its width, fills the group's height, and gets a right margin of
            // 10dp converted to pixels for this screen.
            LinearLayout.LayoutParams imageParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageParams.rightMargin=SmallUtil.dip2px(this,10);
            medalImage.setLayoutParams(imageParams);
            x.image().bind(medalImage, entity.getUser().getMedal().get(i),medalImageOptions);
            article_info_medal_viewgroup.addView(medalImage);
        }

        article_info_webview.loadUrl(entity.getInfo().getArcurl());
        // Returning false lets the WebView load tapped links itself, so navigation stays inside
        // this view.
        article_info_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        article_info_webview.getSettings().setJavaScriptEnabled(true);
        article_info_webview.setVisibility(View.VISIBLE);

        // A non-empty list replaces the adapter data and hides the no-comment text. A null or
        // empty list shows that text and leaves the adapter data as it was.
        if (entity.getComment().getComments()!=null&&
                entity.getComment().getComments().size()>0) {
            article_info_nocomment_tv.setVisibility(View.GONE);
            commentListAdapter.setData(entity.getComment().getComments());
        }else{
            article_info_nocomment_tv.setVisibility(View.VISIBLE);
        }

    }




    private void initViews() {
        common_title_center_tv.setVisibility(View.VISIBLE);
        common_title_left_iv.setVisibility(View.VISIBLE);
    }


    /**
     * xUtils binds this method as the click handler for the three listed view ids.
     */
    @Event({R.id.common_title_left_iv,R.id.article_info_comment_more_iv,R.id.common_input_send_iv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_left_iv:
                finish();
                break;
            case R.id.article_info_comment_more_iv:       //更多评论
                // articleInfoInfoEntity is set only after a successful details load. Before that,
                // there is nothing to open.
                if (articleInfoInfoEntity == null) {
                    break;
                }
                // Passes aid, the info id as "id", and the info tid to the more-comments screen.
                startActivity(new Intent(this,MoreCommentActivity.class)
                                  .putExtra("aid", aid)
                                  .putExtra("id", articleInfoInfoEntity.getId())
                                  .putExtra("tid", articleInfoInfoEntity.getTid()));
                break;
            case R.id.common_input_send_iv:
                // TextUtils.isEmpty is true only for null or zero length, so input made only of
                // spaces is still sent.
                keyword=common_input_et.getText().toString();
                if (TextUtils.isEmpty(keyword)){
                    Alert("输入不能为空");
                }else {
                    httpComment();
                }
                break;
        }

    }

    @Override
    public void onReplyEvent(String cid) {
        common_input_et.requestFocus();
        // SHOW_FORCED opens the keyboard on the input box right after the tap, with focus already
        // moved there.
        InputMethodManager ims=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        ims.showSoftInput(common_input_et, InputMethodManager.SHOW_FORCED);
        // httpComment sends whatever cid holds. It starts null, is set by a reply tap and is
        // cleared once the reply is posted.
        this.cid=cid;
    }

    @Override
    public void onLikeEvent(String cid) {
        // cid here is the liked comment's id. It is not stored, so it does not change the reply
        // target used by httpComment.
        httpLike(cid);
    }

    private void httpLike(String cid) {
        VHttpRequestHelper.like(cid, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                JsonEntity entity= (JsonEntity) object;
                if(entity.getStatus().equals("success")){
                    Alert("已赞");
                }else{
                    Alert(entity.getError_message());
                }
            }
        });
    }

    private void httpComment() {
        // cid is null for a top-level comment, or the id from the last reply tap when replying.
        VHttpRequestHelper.comment(LoginInfoManager.getLoginUid(), LoginInfoManager.getLoginSign(), aid, cid, keyword, article, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                JsonLoginEntity entity= (JsonLoginEntity) object;
                // A null response or a missing status ends the callback without any message.
                if(entity==null||entity.getStatus()==null){
                    return;
                }
                if(entity.getStatus().equals("success")){
                    // Clearing cid makes the next post top-level again. The reload redraws medals
                    // and comments, and the returned uid and sign replace the stored login.
                    common_input_et.setText("");
                    cid = null;
                    httpGetArticleInfo();
                    LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(), entity.getLogin().getSign());
                }else {
                    // Error code "1001" shows the message and then starts the re-login flow. Other
                    // errors show the message and save any login data the response carries.
                    if (entity.getError_code().equals("1001")) {
                        Alert(entity.getError_message());
                        LoginInfoManager.ReLogin(CommonTextDetailsActivity.this);
                    } else {
                        Alert(entity.getError_message());
                        if (entity.getLogin() != null) {
                            LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(), entity.getLogin().getSign());
                        }
                    }
                }
            }
        });
    }
}
