/*
 * Shows one cartoon chapter as a list: a header with the poster's profile, title, source and
 * author, then the chapter's images and comments from CartoonSingleListAdapter2. onCreate must run
 * init() before intentGet(), because intentGet fills the adapter that init creates. Data comes
 * either from the offline list, picked by the "position" extra, or from
 * VHttpRequestHelper.getCartoonInfo by "id". Either way setCartoonText fills the header and
 * comments and sets the shared aid/id/tid fields. Later calls read those fields: the comment post,
 * the "more comments" screen and the tease screen. The cid field decides whether a post is a
 * reply: onReplyEvent sets it and tapping the input clears it.
 */
package com.alvara.mengcp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.mengcp.R;
import com.alvara.mengcp.adapter.CartoonSingleListAdapter2;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.entity.CartoonInfoDataEntity;
import com.alvara.mengcp.entity.CartoonInfoJsonEntity;
import com.alvara.mengcp.entity.CommonCommentListEntity;
import com.alvara.mengcp.entity.JsonEntity;
import com.alvara.mengcp.entity.JsonLoginEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.SmallUtil;
import com.alvara.mengcp.utils.ToBottomListener;
import com.alvara.mengcp.utils.VProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通用组图详情页面
 */
@ContentView(R.layout.activity_content_cartoon_single2)
public class CommonImageDetailsActivity extends BaseActivity implements CartoonSingleListAdapter2.OnIntentListener,
        CartoonSingleListAdapter2.OnLikeListenter, CartoonSingleListAdapter2.OnReplyListener,CartoonSingleListAdapter2.OnMoreListener{

    @ViewInject(R.id.common_back_top_ibt)
    private ImageButton common_back_top_ibt;//返回顶部

    @ViewInject(R.id.common_title_left_iv)
    private ImageView common_title_left_iv;//返回上一页

    @ViewInject(R.id.common_title_center_tv)
    private TextView common_title_center_tv;//标题

    @ViewInject(R.id.common_input_et)
    private EditText common_input_et;//评论内容

    @ViewInject(R.id.common_input_send_iv)
    private ImageView common_input_send_iv;//发布评论

    @ViewInject(R.id.cartoon_single_lv)
    private ListView cartoon_single_lv;

    /**
     * Null means a new post; onReplyEvent sets it to the id of the comment being replied to, and a
     * tap on the input box sets it back to null. httpComment sends it as it stands.
     */
    private String cid = null;//评论id
    /**
     * aid, id and tid are set from the offline entry or the network response. They are passed on
     * to the comment request and to the activities this page opens, so they are null until one of
     * those loads has run.
     */
    private String aid;
    private String id;
    private String tid;
    private String keyword; //评论内容
    /**
     * setCartoonText replaces this list rather than appending to it, so after a reload it holds
     * the newest comments only.
     */
    private List<CommonCommentListEntity> commentEntityList; //评论列表
    private VProgressDialog vProgressDialog;
    private Context mContext = null; //上下文

    /**
     * These header fields are injected first, but init() then reassigns each one to the matching
     * view in the inflated header layout. The header copies are the views setCartoonText writes
     * into.
     */
    @ViewInject(R.id.article_info_nick_tv)
    private TextView article_info_nick_tv; //昵称
    @ViewInject(R.id.article_info_rank_tv)
    private TextView article_info_rank_tv;
    @ViewInject(R.id.article_info_time_tv)
    private TextView article_info_time_tv; //时间
    @ViewInject(R.id.cartoon_single_title)
    private TextView cartoon_single_title; //标题
    @ViewInject(R.id.cartoon_single_source)
    private TextView cartoon_single_source;
    @ViewInject(R.id.cartoon_single_author)
    private TextView cartoon_single_author;

    @ViewInject(R.id.article_info_head_iv)
    private ImageView article_info_head_iv;
    @ViewInject(R.id.article_info_sex_iv)
    private ImageView article_info_sex_iv;
    @ViewInject(R.id.article_info_medal_viewgroup)
    private ViewGroup article_info_medal_viewgroup; //勋章

    private CartoonSingleListAdapter2 cartoonSingleListAdapter;//适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init() because init inflates the header with this context.
        mContext = CommonImageDetailsActivity.this;

        // Order matters: init creates the adapter and header views, and intentGet writes into
        // both. intentGet run first would hit null fields.
        init();
        initViews();
        intentGet();
    }

    private void initViews() {
        common_title_center_tv.setVisibility(View.VISIBLE);
        common_title_center_tv.setText("漫画单章");
        common_title_left_iv.setVisibility(View.VISIBLE);
    }

    private void intentGet() {
        // -1 is the default when the extra is missing, so any negative value takes the network
        // path by "id". A position of 3, for example, reads the fourth entry of the offline list
        // with no request at all.
        int pos = getIntent().getIntExtra("position", -1);
        if (pos < 0) {
            id = getIntent().getStringExtra("id");
            httpGetCartoonInfo();
        } else {
            // The position must be a valid index into the offline list.
            CartoonInfoDataEntity dataEntity = SmallUtil.getOffLineData().getList().get(pos).getContent();
            aid = dataEntity.getComment().getLink().getAid();
            id = dataEntity.getInfo().getId();
            tid = dataEntity.getInfo().getTid();
            setCartoonText(dataEntity);
            // The offline path passes true to the adapter's second argument, while the network
            // load passes false.
            cartoonSingleListAdapter.setData(dataEntity.getImages(), true);
        }
    }

    @SuppressLint("InflateParams")
    private void init() {
        commentEntityList = new ArrayList<CommonCommentListEntity>();
        vProgressDialog = new VProgressDialog(CommonImageDetailsActivity.this);

        // The header is inflated without a parent and added with addHeaderView, so it scrolls with
        // the images and comments instead of staying fixed.
        LinearLayout ViewHeader = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_header, null);
        article_info_nick_tv = (TextView) ViewHeader.findViewById(R.id.article_info_nick_tv);
        article_info_rank_tv = (TextView) ViewHeader.findViewById(R.id.article_info_rank_tv);
        article_info_time_tv = (TextView) ViewHeader.findViewById(R.id.article_info_time_tv);
        article_info_head_iv = (ImageView) ViewHeader.findViewById(R.id.article_info_head_iv);
        article_info_sex_iv = (ImageView) ViewHeader.findViewById(R.id.article_info_sex_iv);
        article_info_medal_viewgroup = (ViewGroup) ViewHeader.findViewById(R.id.article_info_medal_viewgroup);
        cartoon_single_title = (TextView) ViewHeader.findViewById(R.id.cartoon_single_title);
        cartoon_single_source = (TextView) ViewHeader.findViewById(R.id.cartoon_single_source);
        cartoon_single_author = (TextView) ViewHeader.findViewById(R.id.cartoon_single_author);
        cartoon_single_lv.addHeaderView(ViewHeader);

        // The adapter starts empty and is filled later by setData and setCommentData. This
        // activity is registered as all four adapter listeners, so taps on list rows come back to
        // onIntentEvent, onLikeEvent, onReplyEvent and onMoreEvent.
        cartoonSingleListAdapter = new CartoonSingleListAdapter2(CommonImageDetailsActivity.this, new ArrayList<>());
        cartoon_single_lv.setAdapter(cartoonSingleListAdapter);
        cartoonSingleListAdapter.setOnIntentListener(this);
        cartoonSingleListAdapter.setOnLikeListener(this);
        cartoonSingleListAdapter.setOnReplyListener(this);
        cartoonSingleListAdapter.setOnMoreListener(this);
        common_input_et.addTextChangedListener(new MyTextWatcher());

        new ToBottomListener();
        // Wires the back-to-top button to the list. The bottom-reached callback is empty, so
        // reaching the end of the list triggers nothing here.
        ToBottomListener.backToTop(CommonImageDetailsActivity.this, cartoon_single_lv, common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View v) {
            }
        });
    }

    //载入漫画文字
    private void httpGetCartoonInfo() {
        // The dialog is dismissed at the start of onResult, before the status check, so it closes
        // on both success and error replies.
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getCartoonInfo(id, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object result) {
                vProgressDialog.dismissProgressDlg();
                CartoonInfoJsonEntity cartoonInfoJsonEntity = (CartoonInfoJsonEntity) result;
                if (cartoonInfoJsonEntity.getStatus().equals("success")) {
                    // A successful reply overwrites aid, id and tid, so later comment posts and
                    // screen launches use the server's values, not the extra that started the
                    // load.
                    aid = cartoonInfoJsonEntity.getData().getComment().getLink().getAid();
                    id = cartoonInfoJsonEntity.getData().getInfo().getId();
                    tid = cartoonInfoJsonEntity.getData().getInfo().getTid();
                    cartoonSingleListAdapter.setData(cartoonInfoJsonEntity.getData().getImages(), false);
                    setCartoonText(cartoonInfoJsonEntity.getData());
                } else {
                    Alert(cartoonInfoJsonEntity.getError_message());
                }
            }
        });
    }

    //点击事件
    @Event({R.id.cartoon_single_comment_more_iv, R.id.common_input_et, R.id.common_title_left_iv, R.id.common_input_send_iv})
    private void onClick(View v)
    {
        // Each id in the @Event list gets its own case here.
        switch (v.getId())
        {
            case R.id.common_title_left_iv:
                finish();
                break;

            //发布评论
            case R.id.common_input_send_iv:
                Log.e("common_input_send_iv", "common_input_send_ivxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
                // Still checked even though the text watcher disables the button when the box is
                // empty: the watcher only runs after the text changes, so an untouched box could
                // still reach here.
                keyword = common_input_et.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    Alert("输入不能为空");
                } else {
                    httpComment();
                }
                break;
            case R.id.cartoon_single_comment_more_iv:
                startActivity(new Intent(this, MoreCommentActivity.class).putExtra("aid", aid).putExtra("id", id).putExtra("tid", tid));
                break;
            // Tapping the input box drops any reply target, so the next send is a new top-level
            // comment. The case falls through into default, which does nothing more.
            case R.id.common_input_et:
                cid=null;
            default:
                break;
        }
    }

    @Override
    public void onIntentEvent(int position) {
        Intent it = new Intent();
        it.setClass(this, MoreTeaseActivity.class);
        it.putExtra("id", id);
        // Converts the adapter's zero-based row to the one-based number sent as "num": tapping row
        // 0 sends num 1.
        it.putExtra("num", position+1);
        // The request code 1300 must match the check in onActivityResult. Only an OK result coming
        // back with that code reloads the chapter.
        startActivityForResult(it, 1300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1300 && resultCode == RESULT_OK) {
            httpGetCartoonInfo();
        }
    }

    private void httpLike(String cid) {
        // Only alerts the outcome; neither the list nor the adapter is changed here.
        VHttpRequestHelper.like(cid, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object result) {

                JsonEntity jsonLoginEntity = (JsonEntity) result;
                if (jsonLoginEntity.getStatus().equals("success")) {
                    Alert("已赞");
                }
                else{
                    Alert(jsonLoginEntity.getError_message());
                }
            }
        });
    }

    private void httpComment() {
        Log.e("httpComment", "httpCommentxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");

        // Uses the stored uid and sign together with the current aid, cid, keyword and id. keyword
        // holds the text captured when send was pressed, not the live input.
        VHttpRequestHelper.comment(LoginInfoManager.getLoginUid(), LoginInfoManager.getLoginSign(), aid, cid, keyword, id, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object result) {
                JsonLoginEntity jsonLoginEntity = (JsonLoginEntity) result;
                // A null result or missing status ends the callback silently, with no alert.
                if(null == jsonLoginEntity || null == jsonLoginEntity.getStatus())
                    return;
                if (jsonLoginEntity.getStatus().equals("success")) {
                    // On success the input is cleared and the chapter is reloaded so the new
                    // comment shows. The uid and sign returned in the reply replace the stored
                    // login values.
                    common_input_et.setText("");
                    httpGetCartoonInfo();
                    LoginInfoManager.saveLoginInfo(jsonLoginEntity.getLogin().getUid(), jsonLoginEntity.getLogin().getSign());
                } else {
                    // Error code "1001" alerts and then calls LoginInfoManager.ReLogin. Any other
                    // error only alerts, and saves login data if the reply carries some.
                    if (jsonLoginEntity.getError_code().equals("1001")) {
                        Alert(jsonLoginEntity.getError_message());
                        LoginInfoManager.ReLogin(CommonImageDetailsActivity.this);
                    } else {
                        Alert(jsonLoginEntity.getError_message());
                        if (jsonLoginEntity.getLogin() != null) {
                            LoginInfoManager.saveLoginInfo(jsonLoginEntity.getLogin().getUid(), jsonLoginEntity.getLogin().getSign());
                        }
                    }
                }

            }
        });
    }

    /**
     * Enables the send icon only while the box has text: selected and clickable for length above
     * 0, neither for an empty box.
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                common_input_send_iv.setSelected(true);
                common_input_send_iv.setClickable(true);
            } else {
                common_input_send_iv.setSelected(false);
                common_input_send_iv.setClickable(false);
            }

        }
    }

    private void setCartoonText(CartoonInfoDataEntity cartoonInfoDataEntity) {
        // Built on each call for the medal icons; setIgnoreGif(false) keeps GIF medals animating,
        // and CENTER_INSIDE fits each one inside its view.
        ImageOptions medalImageOptions = new ImageOptions.Builder().setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE).build();//设置图片初始值
        //图片加载
        x.image().bind(article_info_head_iv, cartoonInfoDataEntity.getUser().getHeader(), Instance.circleOptions);
        article_info_nick_tv.setText(cartoonInfoDataEntity.getUser().getNick());
        article_info_rank_tv.setText("Lv." + cartoonInfoDataEntity.getUser().getLevel());
        article_info_time_tv.setText(cartoonInfoDataEntity.getInfo().getUptime());
        // Only "0" and "1" change the icon; any other value leaves whatever image the view already
        // shows.
        if (cartoonInfoDataEntity.getUser().getSex().equals("0")) {
            article_info_sex_iv.setImageResource(R.mipmap.icon_cartoon_details_woman);
        } else if (cartoonInfoDataEntity.getUser().getSex().equals("1")) {
            article_info_sex_iv.setImageResource(R.mipmap.icon_cartoon_details_man);
        }
        //徽章
        article_info_medal_viewgroup.removeAllViews();
        // One ImageView is made per medal URL, each as wide as its image, as tall as the group and
        // with a 10dp right margin converted to pixels.
        for (int i = 0; i < cartoonInfoDataEntity.getUser().getMedal().size(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.rightMargin = SmallUtil.dip2px(this, 10.0F);
            imageView.setLayoutParams(layoutParams);
            x.image().bind(imageView, cartoonInfoDataEntity.getUser().getMedal().get(i), medalImageOptions);
            article_info_medal_viewgroup.addView(imageView);
        }

        cartoon_single_title.setText(cartoonInfoDataEntity.getComment().getLink().getTitle());
        cartoon_single_source.setText("来源："  + cartoonInfoDataEntity.getInfo().getSource());
        cartoon_single_author.setText("作者："  + cartoonInfoDataEntity.getInfo().getAuthor());
        // A non-empty comment list replaces the current one. Otherwise a new list of one entry
        // marked blank with "1" is handed to the adapter.
        if (cartoonInfoDataEntity.getComment().getComments() != null && cartoonInfoDataEntity.getComment().getComments().size() > 0) {
            commentEntityList = cartoonInfoDataEntity.getComment().getComments();
            cartoonSingleListAdapter.setCommentData(commentEntityList);
        } else {
            CommonCommentListEntity commonCommentListEntity = new CommonCommentListEntity();
            commonCommentListEntity.setIsBlank("1");
            commentEntityList = new ArrayList<>();
            commentEntityList.add(commonCommentListEntity);
            cartoonSingleListAdapter.setCommentData(commentEntityList);
        }
    }

    @Override
    public void onMoreEvent() {
        // Opens the same screen with the same extras as the more icon in onClick.
        startActivity(new Intent(this, MoreCommentActivity.class).putExtra("aid", aid).putExtra("id", id).putExtra("tid", tid));
    }

    @Override
    public void onLikeEvent(String cid) {
        httpLike(cid);
    }

    @Override
    public void onReplyEvent(String cid) {
        common_input_et.requestFocus();
        InputMethodManager imm = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focuses the input and forces the soft keyboard open so the user can type the reply at
        // once. cid is stored last, so the next send posts as a reply to that comment until the
        // input box is tapped again.
        imm.showSoftInput(common_input_et, InputMethodManager.SHOW_FORCED);
        this.cid = cid;
    }
}
