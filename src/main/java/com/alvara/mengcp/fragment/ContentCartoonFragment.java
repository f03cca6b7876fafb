/*
 * Shows four tabs of cartoon content: the first two load a grid of new cartoons and the last two
 * load a list of cartoon books, each pair differing only in the tid sent to the server. Selecting
 * a tab resets the page, clears both adapters and calls http(), which picks the request from
 * titlePosition. Each reply fills the matching adapter, shows its view and hides the other, then
 * stores nextPage and page for the next fetch. Scrolling to the bottom, pulling to refresh and
 * tapping a tab all lead back to http(), and replies that arrive after the tab changed are
 * dropped.
 */
package com.alvara.mengcp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.mengcp.R;
import com.alvara.mengcp.activity.CommonImageDetailsActivity;
import com.alvara.mengcp.activity.CommonWebViewActivity;
import com.alvara.mengcp.activity.ContentCartoonCoverActivity;
import com.alvara.mengcp.adapter.CommonCartoonGridviewAdapter;
import com.alvara.mengcp.adapter.ContentCommonList2Adapter;
import com.alvara.mengcp.base.BaseFragment;
import com.alvara.mengcp.entity.CartoonBookJsonEntity;
import com.alvara.mengcp.entity.NewCartoonJsonEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.AsyncTaskUtil;
import com.alvara.mengcp.utils.SmallUtil;
import com.alvara.mengcp.utils.ToBottomListener;
import com.alvara.mengcp.utils.VProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Serves as the refresh and item-click listener for both the grid and the list, and tells them
 * apart by view id or by the clicked parent.
 */
@ContentView(R.layout.fragment_content_cartoon)
public class ContentCartoonFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.common_back_top_ibt)
    private ImageButton common_back_top_ibt;
    @ViewInject(R.id.content_cartoon_title01)
    private TextView content_cartoon_title01;
    @ViewInject(R.id.content_cartoon_title02)
    private TextView content_cartoon_title02;
    @ViewInject(R.id.content_cartoon_title03)
    private TextView content_cartoon_title03;
    @ViewInject(R.id.content_cartoon_title04)
    private TextView content_cartoon_title04;
    @ViewInject(R.id.content_cartoon_indicate_linear)
    private LinearLayout content_cartoon_indicate_linear;
    @ViewInject(R.id.content_cartoon_gv)
    private PullToRefreshGridView content_cartoon_gv;
    @ViewInject(R.id.content_cartoon_lv)
    private PullToRefreshListView content_cartoon_lv;
    /**
     * Backs the list view, which tabs 2 and 3 fill.
     */
    private ContentCommonList2Adapter cartoonBookAdapter;
    /**
     * Backs the grid view, which tabs 0 and 1 fill.
     */
    private CommonCartoonGridviewAdapter newCartoonAdapter;

    private ToBottomListener toBottomListener;
    private ToBottomListener toBottomListener2;
    private VProgressDialog vProgressDialog;

    /**
     * Page number sent with the next request: reset to 0 on a tab change or refresh, then replaced
     * by the page number each successful reply returns.
     */
    private int page = 0;
    private List<TextView> titleViewList;
    /**
     * Index of the selected tab (0 to 3); it picks the endpoint and tid in http(), and the
     * callbacks compare it with the tab captured at request time.
     */
    private int titlePosition = 0;
    /**
     * True only when the last successful reply had nextpage "1"; the bottom-scroll handlers fetch
     * more only while it is set.
     */
    private boolean nextPage = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initIndicate();
    }

    private void init() {
        vProgressDialog = new VProgressDialog(getContext());
        titleViewList = new ArrayList<>();
        titleViewList.add(content_cartoon_title01);
        titleViewList.add(content_cartoon_title02);
        titleViewList.add(content_cartoon_title03);
        titleViewList.add(content_cartoon_title04);
        // Runs before either adapter exists, which is why tabSelected checks them for null; it
        // also starts the first load for tab 0.
        tabSelected(0);

        newCartoonAdapter = new CommonCartoonGridviewAdapter(getContext(), new ArrayList<>(), true);

        cartoonBookAdapter = new ContentCommonList2Adapter(getContext(), new ArrayList<>());
        content_cartoon_lv.setAdapter(cartoonBookAdapter);
        content_cartoon_lv.setOnRefreshListener(this);
        content_cartoon_lv.setOnItemClickListener(this);
        content_cartoon_gv.setAdapter(newCartoonAdapter);
        content_cartoon_gv.setOnRefreshListener(this);
        content_cartoon_gv.setOnItemClickListener(this);

        //回到顶部及下一页事件
        toBottomListener = new ToBottomListener();
        // When the list is scrolled to its bottom, another page is requested only if the last
        // reply said one exists; otherwise a short alert is shown.
        ToBottomListener.backToTop(getContext(), content_cartoon_lv.getRefreshableView(), common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View v) {
                if (nextPage) {
                    vProgressDialog.showProgressDlg(R.string.common_loading);
                    http();
                } else {
                    Alert("暂无数据");
                }
            }
        });
        toBottomListener2 = new ToBottomListener();
        // Same bottom-scroll handling as the list, for the grid, so whichever view is visible can
        // load further pages.
        ToBottomListener.backToTop(getContext(), content_cartoon_gv.getRefreshableView(), common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View v) {
                if (nextPage) {
                    vProgressDialog.showProgressDlg(R.string.common_loading);
                    http();
                } else {
                    Alert("暂无数据");
                }
            }
        });
        // Scrolls both views to the top, since only one of them is visible at a time and either
        // could be the one shown.
        common_back_top_ibt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_cartoon_lv.getRefreshableView().setSelection(0);
                content_cartoon_gv.getRefreshableView().setSelection(0);
                common_back_top_ibt.setVisibility(View.GONE);
            }
        });
    }

    private void initIndicate() {
        // Sizes the indicator to a quarter of the screen for the four tabs; tabSelected then
        // offsets it by its own width times the tab index, e.g. a 1080-pixel screen gives width
        // 270 and tab 2 a left margin of 540.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) content_cartoon_indicate_linear.getLayoutParams();
        ll.width = SmallUtil.getScreenWidth(getContext()) / 4;
        content_cartoon_indicate_linear.setLayoutParams(ll);
    }

    @Event({R.id.content_cartoon_title01, R.id.content_cartoon_title02, R.id.content_cartoon_title03, R.id.content_cartoon_title04})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_cartoon_title01:
                tabSelected(0);
                break;
            case R.id.content_cartoon_title02:
                tabSelected(1);
                break;
            case R.id.content_cartoon_title03:
                tabSelected(2);
                break;
            case R.id.content_cartoon_title04:
                tabSelected(3);
                break;
        }
    }

    /**
     * Recolours all titles, highlights the chosen one, moves the indicator, then drops loaded
     * items and restarts from page 0 with a progress dialog.
     */
    private void tabSelected(int position) {
        for (TextView t : titleViewList) {
            t.setTextColor(getResources().getColor(R.color.content_cartoon_title_text));
        }
        titleViewList.get(position).setTextColor(getResources().getColor(R.color.content_cartoon_title_pink_text));

        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) content_cartoon_indicate_linear.getLayoutParams();
        ll.leftMargin = content_cartoon_indicate_linear.getWidth() * position;
        content_cartoon_indicate_linear.setLayoutParams(ll);
        titlePosition = position;

        // Both adapters are cleared, not just the one for the new tab, so the previous tab's items
        // cannot remain in the hidden view.
        if (newCartoonAdapter != null) {
            newCartoonAdapter.clear();
        }
        if (cartoonBookAdapter != null) {
            cartoonBookAdapter.clear();
        }
        page = 0;
        vProgressDialog.showProgressDlg(R.string.common_loading);
        http();
    }

    private void http() {
        // Tabs 0 and 1 call the new-cartoon endpoint and tabs 2 and 3 the cartoon-list endpoint,
        // with tid "12" for the first tab of each pair and "732" for the second.
        if (titlePosition == 0) {
            httpGetNewCartoon("12", page + "");
        } else if (titlePosition == 1) {
            httpGetNewCartoon("732", page + "");
        } else if (titlePosition == 2) {
            httpGetCartoonList("12", page + "");
        } else if (titlePosition == 3) {
            httpGetCartoonList("732", page + "");
        }
    }

    private void httpGetNewCartoon(String tid, String p) {
        // A late reply for a tab no longer selected is dropped.
        final int tab = titlePosition;
        VHttpRequestHelper.getNewCartoon(tid, p, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                if (tab != titlePosition) {
                    return;
                }
                // The grid is shown and the list hidden before the data is handled, so the visible
                // view always matches the request type.
                content_cartoon_lv.setVisibility(View.GONE);
                content_cartoon_gv.setVisibility(View.VISIBLE);
                NewCartoonJsonEntity entity = (NewCartoonJsonEntity) object;
                if (entity.getStatus().equals("success")) {
                    newCartoonAdapter.refresh(entity.getData());
                    // Only a nextpage value of "1" keeps paging on; any other value stops further
                    // fetches and shows the no-data alert.
                    if (entity.getNextpage().equals("1")) {
                        nextPage = true;
                        page = entity.getPage();
                    } else {
                        nextPage = false;
                        Alert("暂无数据");
                    }
                    // Runs in both the success and failure branches, so the grid is handed to
                    // AsyncTaskUtil whatever the outcome.
                    new AsyncTaskUtil(content_cartoon_gv).execute();
                    vProgressDialog.dismissProgressDlg();
                } else {
                    Alert(entity.getError_message());
                    new AsyncTaskUtil(content_cartoon_gv).execute();
                    vProgressDialog.dismissProgressDlg();
                }
            }
        });
    }

    /**
     * Same flow as httpGetNewCartoon for the list view, except the dialog is dismissed before the
     * reply is read and no alert is shown when paging ends.
     */
    private void httpGetCartoonList(String tid, String p) {
        final int tab = titlePosition;
        VHttpRequestHelper.getCartoonList(tid, p, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                // Captured tab differs from the current one when the user switched tabs before
                // this reply came back, so it is ignored.
                if (tab != titlePosition) {
                    return;
                }
                vProgressDialog.dismissProgressDlg();
                content_cartoon_lv.setVisibility(View.VISIBLE);
                content_cartoon_gv.setVisibility(View.GONE);
                CartoonBookJsonEntity entity = (CartoonBookJsonEntity) object;
                if (entity.getStatus().equals("success")) {
                    cartoonBookAdapter.refresh(entity.getData());
                    if (entity.getNextpage().equals("1")) {
                        nextPage = true;
                        page = entity.getPage();
                    } else {
                        nextPage = false;
                    }
                    new AsyncTaskUtil(content_cartoon_lv).execute();
                } else {
                    Alert(entity.getError_message());
                    new AsyncTaskUtil(content_cartoon_lv).execute();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == content_cartoon_gv.getRefreshableView()) {
            // A VIP item opens in the web view with its arcurl and title when the stored login uid
            // is "-1" or empty; every other grid item opens the image details screen with its id
            // and the entity itself.
            if (newCartoonAdapter.getItem(position).getIsVip().equals("1") && (LoginInfoManager.getLoginUid().equals("-1") || LoginInfoManager.getLoginUid().equals(""))) {
                startActivity(new Intent(getActivity(), CommonWebViewActivity.class).putExtra("url", newCartoonAdapter.getItem(position).getArcurl()).putExtra("title", newCartoonAdapter.getItem(position).getTitle()));
            } else {
                startActivity(new Intent(getActivity(), CommonImageDetailsActivity.class).putExtra("isCache", 1).putExtra("id", newCartoonAdapter.getItem(position).getId()).putExtra("entity", newCartoonAdapter.getItem(position)));
            }
        } else {
            // The list branch subtracts one from the position while the grid branch uses it as is,
            // so list positions are offset by one row ahead of the data.
            startActivity(new Intent(getActivity(), ContentCartoonCoverActivity.class).putExtra("id", cartoonBookAdapter.getItem(position - 1).getTid()));
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Compares the refreshed view's id to choose which adapter to clear; both branches reset
        // page to 0 and then reload the current tab through http().
        if (refreshView.getId() == R.id.content_cartoon_gv) {
            page = 0;
            newCartoonAdapter.clear();
            http();
        } else {
            page = 0;
            cartoonBookAdapter.clear();
            http();
        }
    }

}
