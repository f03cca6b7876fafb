/*
 * Shows the logged-in user's own topics in two tabs: unreviewed topics on tab 0 and passed topics
 * on tab 1. Both share one pull-to-refresh list, whose adapter is swapped when the tab changes.
 * tabSelected recolors the titles, moves the half-width indicator, clears both adapters, resets
 * paging and sends the request for the current tab through http(). onRefresh does the same reset
 * without touching the titles. Both request handlers share p and pageNext with the bottom-scroll
 * listener and keep the reply's data entity, which supplies the nickname for every row; only
 * passed-topic rows open a detail screen on tap.
 */
package com.alvara.mengcp.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.mengcp.R;
import com.alvara.mengcp.base.BaseFragment;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.customview.CommonAdapter;
import com.alvara.mengcp.customview.ViewHolder;
import com.alvara.mengcp.entity.CommonBaseEntity;
import com.alvara.mengcp.entity.MyTopicDataEntity;
import com.alvara.mengcp.entity.MyTopicJsonEntity;
import com.alvara.mengcp.entity.MyTopicUnCkeckJsonEntity;
import com.alvara.mengcp.entity.MyTopicUncheckDataEntity;
import com.alvara.mengcp.entity.MyTopicUnchekEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.AsyncTaskUtil;
import com.alvara.mengcp.utils.SmallUtil;
import com.alvara.mengcp.utils.VProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的话题fragment
 *
 */
@ContentView(R.layout.fragment_mine_about_topic)
public class MineAboutMeTopicFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.aboutme_topic_lv)
    private PullToRefreshListView aboutme_topic_lv;

    @ViewInject(R.id.mine_aboutme_topic_indicate_linear)
    private LinearLayout mine_aboutme_topic_indicate_linear;  //选中的线

    @ViewInject(R.id.mine_aboutme_topic_title01)
    private TextView mine_aboutme_topic_title01;
    @ViewInject(R.id.mine_aboutme_topic_title02)
    private TextView mine_aboutme_topic_title02;

    @ViewInject(R.id.common_nodata_linear)
    private LinearLayout common_nodata_linear;


    private CommonAdapter<CommonBaseEntity> topicAdapter;  //话题适配器
    private CommonAdapter<MyTopicUnchekEntity> topicUnCheckAdapter;  //未审核话题适配器

    /**
     * 0 selects the unreviewed tab and 1 the passed tab; http(), onRefresh and onItemClick-related
     * adapter swaps all branch on it.
     */
    private int currentItem;

    private VProgressDialog vProgressDialog;
    /**
     * Sent as text with each request; reset to 0 on tab change or refresh, then taken from the
     * page value of a reply announcing a next page.
     */
    private int p = 0;  //页码
    private boolean pageNext = false;  //是否有下一页

    /**
     * Data of the last non-empty passed-topics reply; every row of that list reads its nickname
     * from here, not from the row item.
     */
    private MyTopicDataEntity myTopicDataEntity;
    /**
     * Data of the last non-empty unreviewed reply, read the same way by the unreviewed rows.
     */
    private MyTopicUncheckDataEntity myTopicUncheckDataEntity;

    /**
     * Tab titles in tab order, so an index here equals the position passed to tabSelected.
     */
    private List<TextView> titleList;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initIndicate();
    }

    /**
     * 初始化
     */
    private void init() {
        vProgressDialog = new VProgressDialog(getContext());

        titleList = new ArrayList<>();
        titleList.add(mine_aboutme_topic_title01);
        titleList.add(mine_aboutme_topic_title02);

        mine_aboutme_topic_title01.setOnClickListener(MineAboutMeTopicFragment.this);
        mine_aboutme_topic_title02.setOnClickListener(MineAboutMeTopicFragment.this);

        //通过话题
        topicAdapter = new CommonAdapter<CommonBaseEntity>(getContext(), new ArrayList<CommonBaseEntity>(), R.layout.item_aboutme_topic) {
            // Binds one passed-topic row: avatar, time, title, comment count and type come from
            // the item, the nickname from myTopicDataEntity, which the reply handler sets before
            // refresh.
            @Override
            public void convert(ViewHolder helper, final CommonBaseEntity item) {
                helper.sethttpHeadImage(R.id.item_aboutme_topic_head_iv,item.getUheader());  //头像
                helper.setText(R.id.item_aboutme_topic_nick, myTopicDataEntity.getNick());  //用户昵称
                // Keeps the first ten characters of uptime; a value shorter than ten characters
                // throws StringIndexOutOfBoundsException.
                helper.setText(R.id.item_aboutme_topic_time, item.getUptime().substring(0,10));  //发表时间
                helper.setText(R.id.item_aboutme_topic_title, item.getTitle());  //话题标题
                // The comment count follows a fixed prefix, e.g. 5 gives "吐槽 : 5".
                helper.setText(R.id.item_aboutme_topic_tease,"吐槽 : " + item.getComments());
                helper.setText(R.id.item_aboutme_topic_source,item.getTypename());

                // Row views are reused, so earlier thumbnails are removed before this item's
                // images are added, and hidden for an item without images.
                ViewGroup viewGroup = helper.getView(R.id.item_aboutme_viewgroup_topic_linear);
                if (item.getImage().size() > 0){
                    viewGroup.removeAllViews();  //清理数据防止重复
                    viewGroup.setVisibility(View.VISIBLE);
                    for (int i = 0; i < item.getImage().size(); i++) {
                        ImageView imageView = new ImageView(getContext());
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Each thumbnail is a fixed 80dp square with a 6dp gap on its right,
                        // converted to pixels for the device density.
                        imageParams.width = SmallUtil.dip2px(getContext(),80);
                        imageParams.height = SmallUtil.dip2px(getContext(),80);
                        imageParams.rightMargin = SmallUtil.dip2px(getContext(),6);
                        // xUtils loads the image at this address into the view using the shared
                        // default options.
                        x.image().bind(imageView,item.getImage().get(i), Instance.defaultOptions);
                        imageView.setLayoutParams(imageParams);
                        viewGroup.addView(imageView);
                    }
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
            }
        };

        //未审核话题
        topicUnCheckAdapter = new CommonAdapter<MyTopicUnchekEntity>(getContext(), new ArrayList<MyTopicUnchekEntity>(), R.layout.item_aboutme_topic) {
            // Fills the same row layout as the passed list, but sets no comment count and takes
            // the nickname from myTopicUncheckDataEntity.
            @Override
            public void convert(ViewHolder helper, final MyTopicUnchekEntity item) {
                helper.sethttpHeadImage(R.id.item_aboutme_topic_head_iv,item.getUheader());  //头像
                helper.setText(R.id.item_aboutme_topic_nick, myTopicUncheckDataEntity.getNick());  //用户昵称
                helper.setText(R.id.item_aboutme_topic_time, item.getUptime().substring(0,10));  //发表时间
                helper.setText(R.id.item_aboutme_topic_title, item.getTitle());  //话题标题
                helper.setText(R.id.item_aboutme_topic_source,item.getTypename());

                // Thumbnails are rebuilt on every bind, as in the passed list: cleared and
                // refilled when the item has images, hidden when it has none.
                ViewGroup viewGroup = helper.getView(R.id.item_aboutme_viewgroup_topic_linear);
                if (item.getImage().size() > 0){
                    viewGroup.removeAllViews();  //清理数据防止重复
                    viewGroup.setVisibility(View.VISIBLE);
                    for (int i = 0; i < item.getImage().size(); i++) {
                        ImageView imageView = new ImageView(getContext());
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        imageParams.width = SmallUtil.dip2px(getContext(),80);
                        imageParams.height = SmallUtil.dip2px(getContext(),80);
                        imageParams.rightMargin = SmallUtil.dip2px(getContext(),6);
                        x.image().bind(imageView,item.getImage().get(i), Instance.defaultOptions);
                        imageView.setLayoutParams(imageParams);
                        viewGroup.addView(imageView);
                    }
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
            }
        };

        // Attached first, but tabSelected(0) below swaps in the unreviewed adapter before any data
        // loads.
        aboutme_topic_lv.setAdapter(topicAdapter);
        aboutme_topic_lv.setOnRefreshListener(this);  //刷新事件
        aboutme_topic_lv.setOnItemClickListener(this);
        aboutme_topic_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                synchronized (this) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // The bottom is reached when the last visible index is the final one, e.g.
                        // count 12 and visible position 11.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (pageNext){
                                // Cleared before the request so repeated idle events at the bottom
                                // send no duplicate request; only a reply with nextpage "1" sets
                                // it again.
                                pageNext = false;
                                vProgressDialog.showProgressDlg(R.string.common_loading);
                                // http() picks the request for the current tab, and that request
                                // shows the dialog again itself.
                                http();
                            }else{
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

        // Opens on the unreviewed tab and fires its first request; the indicator may not be laid
        // out yet, but tab 0 gives a margin of 0 either way.
        tabSelected(0);

    }

    //初始化角标
    private void initIndicate(){
        // Each of the two tabs gets half the screen width, e.g. a 1080 px screen gives a 540 px
        // indicator.
        int width = SmallUtil.getScreenWidth(getContext()) / 2;
        LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams)mine_aboutme_topic_indicate_linear.getLayoutParams();
        params.width = width;
        mine_aboutme_topic_indicate_linear.setLayoutParams(params);
    }

    private void tabSelected(int position){
        currentItem = position;
        for (TextView t : titleList) {
            t.setTextColor(getResources().getColor(R.color.content_cartoon_title_text));
        }
        titleList.get(position).setTextColor(getResources().getColor(R.color.content_cartoon_title_pink_text));

        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mine_aboutme_topic_indicate_linear.getLayoutParams();
        // Shifts the indicator by whole widths: with 540 px, tab 1 gets a left margin of 540 and
        // tab 0 gets 0; getWidth() reads the laid-out width, so it is 0 before layout.
        ll.leftMargin = mine_aboutme_topic_indicate_linear.getWidth() * position;
        mine_aboutme_topic_indicate_linear.setLayoutParams(ll);

        // Both lists are cleared so that switching back never shows the other tab's old rows
        // before the reload.
        if (topicAdapter != null)
            topicAdapter.clear();
        if (topicUnCheckAdapter != null)
            topicUnCheckAdapter.clear();

        p = 0;
        // A flag left by earlier pages or the other tab doesn't hold: the reply sets it anew.
        pageNext = false;

        // The adapter is swapped before the request so the reply fills the adapter that is on
        // screen.
        if (currentItem == 0){
            aboutme_topic_lv.setAdapter(topicUnCheckAdapter);
        }else {
            aboutme_topic_lv.setAdapter(topicAdapter);
        }
        http();

    }

    /**
     * Routes to the unreviewed request for tab 0 and to the passed request otherwise.
     */
    private void http(){
        if (currentItem == 0){
            httpGetMyUnCheckTopic();
        }else {
            httpGetMyTopic();
        }
    }

    /**
     * 网络获取话题
     */
    private void httpGetMyTopic(){
        // Requests the passed topics for page p.
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getMyTopic(LoginInfoManager.getLoginUid(), LoginInfoManager.getLoginSign(), p + "", new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                MyTopicJsonEntity entity = (MyTopicJsonEntity) object;
                if (entity.getStatus().equals("success")){
                    LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(),entity.getLogin().getSign());
                    if (entity.getData().getList() != null && entity.getData().getList().size()>0){
                        // Stored before refresh because the row binder reads the nickname from it.
                        myTopicDataEntity = entity.getData();
                        topicAdapter.refresh(entity.getData().getList());
                        common_nodata_linear.setVisibility(View.GONE);
                    }else {
                        common_nodata_linear.setVisibility(View.VISIBLE);
                    }
                    // Any other nextpage value leaves the flag false as the caller set it, which
                    // ends paging.
                    if (entity.getNextpage().equals("1")){
                        pageNext = true;
                        p = entity.getPage();
                    }
                    new AsyncTaskUtil(aboutme_topic_lv).execute();
                    vProgressDialog.dismissProgressDlg();
                }else {
                    // Code "1001" means the login expired: the message is shown and the user is
                    // sent to log in again.
                    if (entity.getError_code().equals("1001")){  //登录过期
                        Alert(entity.getError_message());
                        LoginInfoManager.ReLogin(getActivity());
                    } else {
                        Alert(entity.getError_message());
                    }
                    // Failure replies may lack login data, so credentials are saved only when
                    // present; in this handler that also applies after code "1001".
                    if (entity.getLogin() != null)
                        LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(),entity.getLogin().getSign());
                    // Every failure case ends the list's refresh state and dismisses the dialog,
                    // like the success path.
                    new AsyncTaskUtil(aboutme_topic_lv).execute();
                    vProgressDialog.dismissProgressDlg();
                }
            }
        });
    }

    /**
     * 网络获取未审核的话题
     */
    private void httpGetMyUnCheckTopic() {
        // Requests the unreviewed topics for page p; the reply handling mirrors httpGetMyTopic.
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getUnCheckTopic(LoginInfoManager.getLoginUid(), LoginInfoManager.getLoginSign(), p + "", new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                MyTopicUnCkeckJsonEntity entity = (MyTopicUnCkeckJsonEntity) object;
                if (entity.getStatus().equals("success")){
                    LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(),entity.getLogin().getSign());
                    if (entity.getData().getList() != null && entity.getData().getList().size()>0){
                        // Stored before refresh because the unreviewed row binder reads the
                        // nickname from it.
                        myTopicUncheckDataEntity = entity.getData();
                        topicUnCheckAdapter.refresh(entity.getData().getList());
                        common_nodata_linear.setVisibility(View.GONE);
                    }else {
                        common_nodata_linear.setVisibility(View.VISIBLE);
                    }
                    if (entity.getNextpage().equals("1")){
                        pageNext = true;
                        p = entity.getPage();
                    }
                    new AsyncTaskUtil(aboutme_topic_lv).execute();
                    vProgressDialog.dismissProgressDlg();
                }else {
                    // Unlike httpGetMyTopic, this handler saves no credentials after code "1001".
                    if (entity.getError_code().equals("1001")){  //登录过期
                        Alert(entity.getError_message());
                        LoginInfoManager.ReLogin(getActivity());
                        new AsyncTaskUtil(aboutme_topic_lv).execute();
                        vProgressDialog.dismissProgressDlg();
                    }else {
                        Alert(entity.getError_message());
                        if (entity.getLogin() != null)
                            LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(),entity.getLogin().getSign());
                        new AsyncTaskUtil(aboutme_topic_lv).execute();
                        vProgressDialog.dismissProgressDlg();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each title id maps to its index in titleList.
        switch (v.getId()) {
            case R.id.mine_aboutme_topic_title01:
                tabSelected(0);
                break;
            case R.id.mine_aboutme_topic_title02:
                tabSelected(1);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Same reset as tabSelected, but the titles and indicator stay as they are and the request
        // is called directly.
        if (topicAdapter != null)
            topicAdapter.clear();
        if (topicUnCheckAdapter != null)
            topicUnCheckAdapter.clear();

        p = 0;
        // A flag left by earlier pages or the other tab doesn't hold: the reply sets it anew.
        pageNext = false;

        if (currentItem == 0){
            aboutme_topic_lv.setAdapter(topicUnCheckAdapter);
            httpGetMyUnCheckTopic();
        }else {
            aboutme_topic_lv.setAdapter(topicAdapter);
            httpGetMyTopic();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list hands out its adapter wrapped together with its header views, so the wrapped
        // one is compared to tell which tab is showing; taps on the unreviewed tab do nothing.
        if (((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter() == topicAdapter){
            // The position counts one header row above the data, so tapping the first topic gives
            // position 1 and item 0.
            startActivity(SmallUtil.getIntent(getContext(),topicAdapter.getItem(position - 1)));
        }
    }
}
