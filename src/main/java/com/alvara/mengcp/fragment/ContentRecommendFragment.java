/*
 * Builds a home recommendation page: a slide banner, seven featured slots and several list and
 * grid sections, all filled from one index payload. On view creation it wires adapters and
 * listeners, paints any index data cached in preferences, then requests fresh data over HTTP. A
 * successful response is saved back to the cache, kept in indexDataEntity and rendered through the
 * same updateIndex path, and pull-to-refresh repeats that request. Taps on the banner, slots, rows
 * and grid cells open detail screens, while the "more" buttons post a SelectFragmentEvent carrying
 * a section number.
 */
package com.alvara.mengcp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alvara.mengcp.R;
import com.alvara.mengcp.activity.CommonImageDetailsActivity;
import com.alvara.mengcp.activity.CommonTextDetailsActivity;
import com.alvara.mengcp.activity.CommonWebViewActivity;
import com.alvara.mengcp.adapter.CommonBaseListAdapter;
import com.alvara.mengcp.adapter.CommonCartoonGridviewAdapter;
import com.alvara.mengcp.base.BaseFragment;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.customview.BannerShowView;
import com.alvara.mengcp.customview.CustomGridView;
import com.alvara.mengcp.customview.CustomListView;
import com.alvara.mengcp.entity.CommonBaseEntity;
import com.alvara.mengcp.entity.IndexDataEntity;
import com.alvara.mengcp.entity.IndexJsonEntity;
import com.alvara.mengcp.entity.IndexSlideEntity;
import com.alvara.mengcp.eventbus.SelectFragmentEvent;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.IndexInfoManager;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.AsyncTaskUtil;
import com.alvara.mengcp.utils.SmallUtil;
import com.alvara.mengcp.utils.ToBottomListener;
import com.alvara.mengcp.utils.VProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_content_recommend)
public class ContentRecommendFragment extends BaseFragment implements BannerShowView.OnClickListener, PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener {

    private VProgressDialog vProgressDialog;

    /**
     * Receives slide image URLs from updateIndex and reports taps back through OnSelectEvent with
     * the slide position.
     */
    @ViewInject(R.id.main_custom_banner)
    private BannerShowView main_custom_banner;

    /**
     * Slot images hot01 to hot07 show the litpic of commend entries 0 to 6 in order, e.g. hot05
     * binds getCommend().get(4).
     */
    @ViewInject(R.id.content_commend_hot01_iv)
    private ImageView content_commend_hot01_iv;

    @ViewInject(R.id.content_commend_hot02_iv)
    private ImageView content_commend_hot02_iv;

    @ViewInject(R.id.content_commend_hot03_iv)
    private ImageView content_commend_hot03_iv;

    @ViewInject(R.id.content_commend_hot04_iv)
    private ImageView content_commend_hot04_iv;

    @ViewInject(R.id.content_commend_hot05_iv)
    private ImageView content_commend_hot05_iv;

    @ViewInject(R.id.content_commend_hot06_iv)
    private ImageView content_commend_hot06_iv;

    @ViewInject(R.id.content_commend_hot07_iv)
    private ImageView content_commend_hot07_iv;

    /**
     * Titles exist only for slots 1 to 4 and 7, so slots 5 and 6 show an image without a title.
     */
    @ViewInject(R.id.content_commend_hot01_tv)
    private TextView content_commend_hot01_tv;

    @ViewInject(R.id.content_commend_hot02_tv)
    private TextView content_commend_hot02_tv;

    @ViewInject(R.id.content_commend_hot03_tv)
    private TextView content_commend_hot03_tv;

    @ViewInject(R.id.content_commend_hot04_tv)
    private TextView content_commend_hot04_tv;

    @ViewInject(R.id.content_commend_hot07_tv)
    private TextView content_commend_hot07_tv;

    /**
     * init adds these tag views to tagList in order 01 to 07, so tagList index i is tag number i +
     * 1.
     */
    @ViewInject(R.id.content_commend_hot_tag01)
    private TextView content_commend_hot_tag01;

    @ViewInject(R.id.content_commend_hot_tag02)
    private TextView content_commend_hot_tag02;

    @ViewInject(R.id.content_commend_hot_tag03)
    private TextView content_commend_hot_tag03;

    @ViewInject(R.id.content_commend_hot_tag04)
    private TextView content_commend_hot_tag04;

    @ViewInject(R.id.content_commend_hot_tag05)
    private TextView content_commend_hot_tag05;

    @ViewInject(R.id.content_commend_hot_tag06)
    private TextView content_commend_hot_tag06;

    @ViewInject(R.id.content_commend_hot_tag07)
    private TextView content_commend_hot_tag07;

    @ViewInject(R.id.content_commend_imagetext_lv)
    private CustomListView content_commend_imagetext_lv;

    @ViewInject(R.id.content_commend_video_lv)
    private CustomListView content_commend_video_lv;

    @ViewInject(R.id.content_commend_topic_lv)
    private CustomListView content_commend_topic_lv;

    @ViewInject(R.id.content_commend_gallery_gv)
    private CustomGridView content_commend_gallery_gv;

    @ViewInject(R.id.content_commend_cartoon_gv)
    private CustomGridView content_commend_cartoon_gv;

    @ViewInject(R.id.content_commend_novel_lv)
    private CustomListView content_commend_novel_lv;

    @ViewInject(R.id.content_commend_drama_lv)
    private CustomListView content_commend_drama_lv;

    /**
     * The adapters are created around empty lists in init and refilled through setData in
     * updateIndex; onItemClick tells the sections apart by comparing parent.getAdapter() with
     * these references.
     */
    private CommonBaseListAdapter imagetextAdapter;
    private CommonBaseListAdapter videoAdapter;
    private CommonBaseListAdapter topicAdapter;
    private CommonBaseListAdapter novelAdapter;
    private CommonBaseListAdapter dramaAdapter;
    private CommonCartoonGridviewAdapter galleryAdapter;
    private CommonCartoonGridviewAdapter cartoonAdapter;

    /**
     * Reused across refreshes; updateIndex clears it first, so banner URLs do not pile up from
     * earlier loads.
     */
    private List<String> imageUrlList;

    /**
     * Assigned only from a successful network response, never from the cache, so slot and banner
     * taps do nothing until the first fetch succeeds, even when cached content is already on
     * screen.
     */
    private IndexDataEntity indexDataEntity;
    private List<TextView> tagList;
    /**
     * Shown only for the first featured slot, and only when that entry's isVip is "1".
     */
    @ViewInject(R.id.content_commend_hot_tag01_vip)
    private TextView content_commend_hot_tag01_vip;

    /**
     * Pulling it calls onRefresh, and its inner refreshable view also drives the back-to-top
     * button set up in init.
     */
    @ViewInject(R.id.content_commend_scrollview)
    private PullToRefreshScrollView content_commend_scrollview;

    @ViewInject(R.id.common_back_top_ibt)
    private ImageButton common_back_top_ibt;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // init must run before initViews, because updateIndex uses imageUrlList, tagList and the
        // adapters that init creates; the request goes last so cached content can show while it
        // loads.
        super.onViewCreated(view, savedInstanceState);
        init();
        initViews();
        httpGetIndexInfo();
    }

    private void initViews() {
        main_custom_banner.setFocusable(true);
        main_custom_banner.setFocusableInTouchMode(true);
        main_custom_banner.requestFocus();
        // Renders the cached payload but does not store it in indexDataEntity, because
        // updateIndex's parameter shadows the field.
        if (IndexInfoManager.getIndexInfo() != null) {
            updateIndex(IndexInfoManager.getIndexInfo().getData());
        }
    }

    /**
     * xUtils registers btClick as the click handler for the view ids listed here as raw integers,
     * while the switch compares against R.id constants, so a case only fires if its id is also in
     * this list.
     */
    @Event({
            2131493195, 2131493187, 2131493189, 2131493197, 2131493199, 2131493191, 2131493189, 2131493193,
            2131493160, 2131493165, 2131493169, 2131493173, 2131493183, 2131493177, 2131493180
    })
    private void btClick(View v) {
        // The seven slot cases map in order to commend indices 0 to 6 and need a list of at least
        // seven entries; before a successful fetch they are ignored.
        switch (v.getId()) {
            case R.id.commend_linear01:
                if (indexDataEntity != null) {
                    startActivity(SmallUtil.getIntent(getActivity(), indexDataEntity.getCommend().get(0)));
                }
                break;
            case R.id.commend_linear02:
                if (indexDataEntity != null) {
                    startActivity(SmallUtil.getIntent(getActivity(), indexDataEntity.getCommend().get(1)));
                }
                break;
            case R.id.commend_linear03:
                if (indexDataEntity != null) {
                    startActivity(SmallUtil.getIntent(getActivity(), indexDataEntity.getCommend().get(2)));
                }

                break;
            case R.id.commend_linear04:
                if (indexDataEntity != null) {
                    startActivity(SmallUtil.getIntent(getActivity(), indexDataEntity.getCommend().get(3)));
                }

                break;
            case R.id.commend_rl05:
                if (indexDataEntity != null) {
                    startActivity(SmallUtil.getIntent(getActivity(), indexDataEntity.getCommend().get(4)));
                }

                break;
            case R.id.commend_rl06:
                if (indexDataEntity != null) {
                    startActivity(SmallUtil.getIntent(getActivity(), indexDataEntity.getCommend().get(5)));
                }
                break;
            case R.id.commend_linear07:
                if (indexDataEntity != null) {
                    startActivity(SmallUtil.getIntent(getActivity(), indexDataEntity.getCommend().get(6)));
                }
                break;
            // The "more" buttons post numbers that do not follow case order: text 1, cartoon 2,
            // video 3, novel 5, gallery 6, drama 7; whoever subscribes to SelectFragmentEvent acts
            // on them.
            case R.id.more_txt_iv:
                EventBus.getDefault().post(new SelectFragmentEvent(1));
                break;
            case R.id.more_cartoon_iv:
                EventBus.getDefault().post(new SelectFragmentEvent(2));
                break;
            case R.id.more_video_iv:
                EventBus.getDefault().post(new SelectFragmentEvent(3));
                break;
            case R.id.more_novel_iv:
                EventBus.getDefault().post(new SelectFragmentEvent(5));
                break;
            case R.id.more_drama_iv:
                EventBus.getDefault().post(new SelectFragmentEvent(7));
                break;
            case R.id.more_gallery_iv:
                EventBus.getDefault().post(new SelectFragmentEvent(6));
                break;
        }
    }

    /**
     * The request is asynchronous and its result arrives in onResult; both branches run
     * AsyncTaskUtil on the scroll view, so a pull-to-refresh gets the same follow-up whether the
     * server succeeded or not.
     */
    private void httpGetIndexInfo() {
        VHttpRequestHelper.getIndexInfo(new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                IndexJsonEntity entity = (IndexJsonEntity) object;
                // Any status other than exactly "success" takes the else branch, which shows the
                // server's error_message through Alert and leaves the current content in place.
                if (entity.getStatus().equals("success")) {
                    // The whole response is serialized with the shared Gson and stored before
                    // rendering, which lets initViews paint this data on the next launch before
                    // the network answers.
                    IndexInfoManager.saveIndexInfo(Instance.gson.toJson(entity));
                    indexDataEntity = entity.getData();
                    updateIndex(indexDataEntity);
                    new AsyncTaskUtil(content_commend_scrollview).execute();
                } else {
                    Alert(entity.getError_message());
                    new AsyncTaskUtil(content_commend_scrollview).execute();
                }
            }
        });
    }

    /**
     * Called with either cached or fresh data; the parameter shadows the field of the same name.
     * It expects a slide list and at least seven commend entries, since indices 0 to 6 are read
     * without size checks.
     */
    private void updateIndex(IndexDataEntity indexDataEntity) {
        imageUrlList.clear();
        for (int i = 0; i < indexDataEntity.getSlide().size(); i++) {
            imageUrlList.add(indexDataEntity.getSlide().get(i).getLitpic());
        }

        if (indexDataEntity != null) {
            // The badge appears only for the exact string "1"; any other value hides it.
            if (indexDataEntity.getCommend().get(0).getIsVip().equals("1")) {
                content_commend_hot_tag01_vip.setVisibility(View.VISIBLE);
            } else {
                content_commend_hot_tag01_vip.setVisibility(View.GONE);
            }
        } else {
            content_commend_hot_tag01_vip.setVisibility(View.GONE);
        }

        // The banner gets the URLs first and this fragment as its listener; a tap at position i
        // matches slide i, because imageUrlList was built in slide order.
        main_custom_banner.refreshBannerData(imageUrlList);
        main_custom_banner.setOnItemClickListener(this);

        content_commend_hot01_tv.setText(indexDataEntity.getCommend().get(0).getTitle());
        content_commend_hot02_tv.setText(indexDataEntity.getCommend().get(1).getTitle());
        content_commend_hot03_tv.setText(indexDataEntity.getCommend().get(2).getTitle());
        content_commend_hot04_tv.setText(indexDataEntity.getCommend().get(3).getTitle());
        content_commend_hot07_tv.setText(indexDataEntity.getCommend().get(6).getTitle());

        // Tag labels are fixed strings rather than payload data, so every refresh writes the same
        // seven labels.
        tagList.get(0).setText("漫画");
        tagList.get(1).setText("图文");
        tagList.get(2).setText("原创");
        tagList.get(3).setText("小说");
        tagList.get(4).setText("声优");
        tagList.get(5).setText("游戏");
        tagList.get(6).setText("图库");

        // All seven slot images load through xUtils with the shared Instance.cacheOptions.
        x.image().bind(content_commend_hot01_iv, indexDataEntity.getCommend().get(0).getLitpic(), Instance.cacheOptions);
        x.image().bind(content_commend_hot02_iv, indexDataEntity.getCommend().get(1).getLitpic(), Instance.cacheOptions);
        x.image().bind(content_commend_hot03_iv, indexDataEntity.getCommend().get(2).getLitpic(), Instance.cacheOptions);
        x.image().bind(content_commend_hot04_iv, indexDataEntity.getCommend().get(3).getLitpic(), Instance.cacheOptions);
        x.image().bind(content_commend_hot05_iv, indexDataEntity.getCommend().get(4).getLitpic(), Instance.cacheOptions);
        x.image().bind(content_commend_hot06_iv, indexDataEntity.getCommend().get(5).getLitpic(), Instance.cacheOptions);
        x.image().bind(content_commend_hot07_iv, indexDataEntity.getCommend().get(6).getLitpic(), Instance.cacheOptions);

        // Each adapter receives its own section list from the payload, and the bound list or grid
        // redraws from it.
        imagetextAdapter.setData(indexDataEntity.getTuwen());
        videoAdapter.setData(indexDataEntity.getShipin());
        topicAdapter.setData(indexDataEntity.getZhuanti());
        novelAdapter.setData(indexDataEntity.getXiaoshuo());
        dramaAdapter.setData(indexDataEntity.getDrama());
        cartoonAdapter.setData(indexDataEntity.getManhua());
        galleryAdapter.setData(indexDataEntity.getTuku());
    }

    /**
     * Builds the containers that updateIndex fills and attaches one shared click listener, this
     * fragment, to all seven lists and grids. Only the cartoon grid's adapter is built with the
     * extra true argument.
     */
    private void init() {
        vProgressDialog = new VProgressDialog(getContext());
        imageUrlList = new ArrayList<>();
        tagList = new ArrayList<>();
        tagList.add(content_commend_hot_tag01);
        tagList.add(content_commend_hot_tag02);
        tagList.add(content_commend_hot_tag03);
        tagList.add(content_commend_hot_tag04);
        tagList.add(content_commend_hot_tag05);
        tagList.add(content_commend_hot_tag06);
        tagList.add(content_commend_hot_tag07);
        imagetextAdapter = new CommonBaseListAdapter(getContext(), new ArrayList<CommonBaseEntity>());
        videoAdapter = new CommonBaseListAdapter(getContext(), new ArrayList<CommonBaseEntity>());
        topicAdapter = new CommonBaseListAdapter(getContext(), new ArrayList<CommonBaseEntity>());
        novelAdapter = new CommonBaseListAdapter(getContext(), new ArrayList<CommonBaseEntity>());
        dramaAdapter = new CommonBaseListAdapter(getContext(), new ArrayList<CommonBaseEntity>());
        content_commend_imagetext_lv.setAdapter(imagetextAdapter);
        content_commend_video_lv.setAdapter(videoAdapter);
        content_commend_topic_lv.setAdapter(topicAdapter);
        content_commend_novel_lv.setAdapter(novelAdapter);
        content_commend_drama_lv.setAdapter(dramaAdapter);
        content_commend_imagetext_lv.setOnItemClickListener(this);
        content_commend_video_lv.setOnItemClickListener(this);
        content_commend_topic_lv.setOnItemClickListener(this);
        content_commend_novel_lv.setOnItemClickListener(this);
        content_commend_drama_lv.setOnItemClickListener(this);
        content_commend_gallery_gv.setOnItemClickListener(this);
        content_commend_cartoon_gv.setOnItemClickListener(this);
        galleryAdapter = new CommonCartoonGridviewAdapter(getContext(), new ArrayList<CommonBaseEntity>());
        content_commend_gallery_gv.setAdapter(galleryAdapter);
        cartoonAdapter = new CommonCartoonGridviewAdapter(getContext(), new ArrayList<CommonBaseEntity>(), true);
        content_commend_cartoon_gv.setAdapter(cartoonAdapter);

        content_commend_scrollview.setOnRefreshListener(this);


        new ToBottomListener();
        // Links the back-to-top button to the scroll view's inner view; the to-bottom callback is
        // empty, so reaching the bottom triggers nothing here.
        ToBottomListener.backToTop(getContext(), content_commend_scrollview.getRefreshableView(), common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View v) {
            }
        });
    }

    /**
     * Banner position indexes the slide list of indexDataEntity, e.g. tapping the third image
     * opens CommonTextDetailsActivity with slide 2's id; before the first successful fetch the tap
     * does nothing.
     */
    @Override
    public void OnSelectEvent(int position) {
        if (indexDataEntity != null) {
            startActivity(new Intent(getContext(), CommonTextDetailsActivity.class)
                    .putExtra("id", indexDataEntity.getSlide().get(position).getId()));
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Re-runs the same request, so a successful refresh overwrites both the cache and
        // everything on screen.
        httpGetIndexInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One handler serves all seven lists and grids, so the section is found by adapter
        // identity rather than by view id.
        if (parent.getAdapter() == cartoonAdapter || parent.getAdapter() == galleryAdapter) {
            CommonCartoonGridviewAdapter clickedAdapter = (CommonCartoonGridviewAdapter) parent.getAdapter();
            // A grid item goes to the web view with its arcurl and title only when isVip is "1"
            // and the stored uid is "-1" or empty; e.g. a VIP cartoon cell with uid "-1" opens
            // CommonWebViewActivity, while the same cell with any other uid opens the image
            // details.
            if (clickedAdapter.getItem(position).getIsVip().equals("1") && (LoginInfoManager.getLoginUid().equals("-1") || LoginInfoManager.getLoginUid().equals(""))) {
                startActivity(new Intent(getActivity(), CommonWebViewActivity.class)
                        .putExtra("url", clickedAdapter.getItem(position).getArcurl())
                        .putExtra("title", clickedAdapter.getItem(position).getTitle()));
            } else {
                // The image details screen receives the tapped entity itself plus its id as
                // separate extras.
                startActivity(new Intent(getContext(), CommonImageDetailsActivity.class)
                        .putExtra("entity", ((CommonCartoonGridviewAdapter) parent.getAdapter()).getItem(position))
                        .putExtra("id", ((CommonCartoonGridviewAdapter) parent.getAdapter()).getItem(position).getId()));
            }
        } else {
            // List rows from the five CommonBaseListAdapter sections cast the item to
            // CommonBaseEntity and pass only its id to the text details screen.
            startActivity(new Intent(getContext(), CommonTextDetailsActivity.class)
                    .putExtra("id", ((CommonBaseEntity) parent.getAdapter().getItem(position)).getId()));
        }
    }
}
