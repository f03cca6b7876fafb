/*
 * Runs a keyword search across eight content channels and shows the results in one of two grids
 * inside a pull-to-refresh scroll view. A search from the button or the keyboard trims the
 * keyword, clears all three adapters, resets page to 0, rebuilds the channel tabs and calls
 * httpSearch. Tapping a tab, pulling to refresh and scrolling to the bottom reuse the same request
 * through the shared channel, keyword and page fields. Each answer picks the visible grid from
 * titlePosition, feeds the matching adapter and records whether another page exists. Tapping a
 * result opens a text or image details screen.
 */
package com.alvara.mengcp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alvara.mengcp.R;
import com.alvara.mengcp.activity.CommonImageDetailsActivity;
import com.alvara.mengcp.activity.CommonTextDetailsActivity;
import com.alvara.mengcp.adapter.CommonBaseGridAdapter;
import com.alvara.mengcp.adapter.CommonCartoonGridviewAdapter;
import com.alvara.mengcp.base.BaseFragment;
import com.alvara.mengcp.customview.CustomGridView;
import com.alvara.mengcp.entity.ClassEntity;
import com.alvara.mengcp.entity.SearchJsonEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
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
 * 首页搜索
 */
@ContentView(R.layout.fragment_index_search)
public class IndexSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    @ViewInject(R.id.common_nodata_linear)
    private LinearLayout common_nodata_linear;
    @ViewInject(R.id.common_nodata_text)
    private TextView common_nodata_text;
    @ViewInject(R.id.common_back_top_ibt)
    private ImageButton common_back_top_ibt;
    @ViewInject(R.id.content_cartoon_scrollview)
    private PullToRefreshScrollView content_cartoon_scrollview;
    @ViewInject(R.id.index_search_gv)
    private CustomGridView index_search_gv;
    @ViewInject(R.id.search_input_et)
    private EditText search_input_et;
    @ViewInject(R.id.content_cartoon_gv)
    private CustomGridView content_cartoon_gv;
    @ViewInject(R.id.content_cartoon_class_viewgroup)
    private ViewGroup content_cartoon_class_viewgroup;
    /**
     * Every channel tab built by addViews; a tab click recolours all of them by comparing the
     * index kept in each tag.
     */
    private List<TextView> textViewList;

    private VProgressDialog vProgressDialog;
    /**
     * Backs index_search_gv for every channel except tab positions 1 and 5.
     */
    private CommonBaseGridAdapter articleAdapter;
    private List<ClassEntity> classEntityList;
    /**
     * cartoonAdapter and galleryAdapter share content_cartoon_gv; httpSearch attaches
     * cartoonAdapter for position 1 and galleryAdapter for position 5.
     */
    private CommonCartoonGridviewAdapter cartoonAdapter;
    private CommonCartoonGridviewAdapter galleryAdapter;


    /**
     * Tab labels, parallel to channelItems: the tab at index i sends channelItems[i] as the
     * channel, so both arrays must keep the same length and order.
     */
    private String[] titleItems = {"图文", "漫画", "视频", "原创", "小说", "图库", "广播剧", "声优"};
    private String[] channelItems = {"2", "283", "10", "7", "686", "279", "4", "6"};
    /**
     * Channel sent with each request; it starts as channelItems[0] to match titlePosition 0.
     */
    private String channel = "2";
    private ScrollView scrollView;

    /**
     * Index of the selected tab; it decides both the highlighted tab and which grid and adapter
     * receive results.
     */
    private int titlePosition = 0;
    private ToBottomListener toBottomListener;
    private String keyword;
    /**
     * Page sent with the next request; every fresh search resets it to 0, and an answer reporting
     * a further page overwrites it with the server's page.
     */
    private int page = 0;
    /**
     * Item count of the adapter just refreshed, used to choose between the results and the no-data
     * panel.
     */
    private int num = 0;
    /**
     * Whether reaching the bottom may load another page.
     */
    private boolean nextPage = true;

    /**
     * Set while a keyboard search waits for its answer. While true, the editor action still consumes
     * the search key but does not call search(); the answer clears it.
     */
    private boolean IsRun = false;
    /**
     * Becomes true after the first successful answer; until then, reaching the bottom does
     * nothing.
     */
    private boolean isRequest = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Builds the adapters and listeners once per view; it must run before any search, because
     * httpSearch and the click handlers use every adapter created here.
     */
    private void init() {
        textViewList = new ArrayList<>();
        vProgressDialog = new VProgressDialog(getContext());
        articleAdapter = new CommonBaseGridAdapter(getContext(), new ArrayList<>());
        index_search_gv.setAdapter(articleAdapter);
        index_search_gv.setFocusable(false);
        content_cartoon_scrollview.setOnRefreshListener(this);
        index_search_gv.setOnItemClickListener(this);

        cartoonAdapter = new CommonCartoonGridviewAdapter(getContext(), new ArrayList(), true);
        galleryAdapter = new CommonCartoonGridviewAdapter(getContext(), new ArrayList());
        content_cartoon_gv.setAdapter(cartoonAdapter);
        content_cartoon_gv.setOnItemClickListener(this);

        search_input_et.setOnEditorActionListener(new VonEditorActionListener());

        // ToBottomListener watches the scroll view inside the pull-to-refresh wrapper, together
        // with the back-to-top button.
        scrollView = content_cartoon_scrollview.getRefreshableView();
        toBottomListener = new ToBottomListener();
        toBottomListener.backToTop(getContext(), scrollView, common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View v) {
                // Paging waits for a first successful answer; after that, the bottom either loads
                // the page set by the last answer or warns that there is no more data.
                if (isRequest) {
                    if (nextPage) {
                        httpSearch();
                    } else {
                        IndexSearchFragment.this.Alert("暂无数据");
                    }
                }
            }
        });

    }


    /**
     * xUtils binds this method to clicks on the search text view.
     */
    @Event(value = {
            R.id.search_keyword_search_tv,
    })
    private void btClick(View v) {
        switch (v.getId()) {
            case R.id.search_keyword_search_tv:
                search();
                break;
        }
    }

    /**
     * Sends channel, keyword and page and handles the answer in the callback; it never sets page
     * before sending, so callers must set it first.
     */
    private void httpSearch() {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.search(channel, keyword, page + "", new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                // Clears the keyboard guard and assumes no further page until the answer says
                // otherwise, so a failed or empty answer stops paging.
                IsRun = false;
                nextPage = false;
                SearchJsonEntity entity = (SearchJsonEntity) object;
                if (entity.getStatus().equals("success")) {
                    isRequest = true;
                    common_nodata_linear.setVisibility(View.GONE);
                    // Positions 1 and 5 show content_cartoon_gv, with cartoonAdapter or
                    // galleryAdapter reattached each time because both share that grid; every
                    // other position shows index_search_gv. For example, tapping the tab at index
                    // 5 sends channelItems[5] and fills galleryAdapter.
                    if (titlePosition == 1 || titlePosition == 5) {
                        content_cartoon_gv.setVisibility(View.VISIBLE);
                        index_search_gv.setVisibility(View.GONE);
                        if (titlePosition == 1) {
                            content_cartoon_gv.setAdapter(cartoonAdapter);
                            cartoonAdapter.refresh(entity.getData());
                            num = cartoonAdapter.getCount();
                        } else {
                            content_cartoon_gv.setAdapter(galleryAdapter);
                            galleryAdapter.refresh(entity.getData());
                            num = galleryAdapter.getCount();
                        }
                    } else {
                        content_cartoon_gv.setVisibility(View.GONE);
                        index_search_gv.setVisibility(View.VISIBLE);
                        articleAdapter.refresh(entity.getData());
                        num = articleAdapter.getCount();
                    }
                    // Only a non-empty adapter can enable paging: when nextpage is "1", the
                    // server's page becomes the next request's page.
                    if (num > 0) {
                        common_nodata_linear.setVisibility(View.GONE);
                        if (entity.getNextpage().equals("1")) {
                            nextPage = true;
                            page = entity.getPage();
                        } else {
                            nextPage = false;
                        }
                    } else {
                        common_nodata_linear.setVisibility(View.VISIBLE);
                    }
                    // AsyncTaskUtil gets the pull-to-refresh view on both the success and the
                    // error branch.
                    new AsyncTaskUtil(content_cartoon_scrollview).execute();
                } else {
                    Alert(entity.getError_message());
                    new AsyncTaskUtil(content_cartoon_scrollview).execute();
                }

            }
        });
    }

    /**
     * Rebuilds the tab grid. Each row gets a 1-pixel divider and then a 48dp row of up to four
     * tabs, each a quarter of the screen wide and followed by a 1-pixel vertical divider. A
     * closing divider follows the last row.
     */
    private void addViews() {
        content_cartoon_class_viewgroup.removeAllViews();
        int count = titleItems.length;
        // Ceiling division by four: with 8 titles, (8 - 1) / 4 + 1 = 2 rows.
        int row = (count - 1) / 4 + 1;
        for (int i = 0; i < row; i++) {
            TextView lineView = new TextView(getContext());
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lineView.setHeight(1);
            lineView.setLayoutParams(lineParams);
            lineView.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
            content_cartoon_class_viewgroup.addView(lineView);
            LinearLayout rowLinear = new LinearLayout(getContext());
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.height = SmallUtil.dip2px(getContext(), 48);
            rowLinear.setLayoutParams(rowParams);
            int column;
            // count drops by 4 after each row, so a row holds the remaining titles up to four;
            // with 8 titles both rows get 4, and with 6 they would get 4 and then 2.
            if (count > 4) {
                column = 4;
            } else {
                column = count;
            }
            for (int j = 0; j < column; j++) {
                TextView imageText = new TextView(getContext());
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                textParams.width = SmallUtil.getScreenWidth(getContext()) / 4;
                imageText.setGravity(Gravity.CENTER);
                imageText.setLayoutParams(textParams);
                imageText.setText(titleItems[i * 4 + j].toString());
                // i * 4 + j is the title index; the tab that matches titlePosition starts
                // highlighted.
                if (i * 4 + j == titlePosition) {
                    imageText.setTextColor(Color.WHITE);
                    imageText.setBackgroundColor(getResources().getColor(R.color.common_pink_bg));
                } else {
                    imageText.setTextColor(getResources().getColor(R.color.common_title2_text));
                }
                // The tag keeps the index so the click handler can find the selected tab in
                // textViewList.
                imageText.setTag(i * 4 + j);
                imageText.setTextSize(16f);
                imageText.setOnClickListener(new VonItemClickListener(i * 4 + j));
                textViewList.add(imageText);
                rowLinear.addView(imageText);

                TextView vLineView = new TextView(getContext());
                LinearLayout.LayoutParams vLineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                vLineParams.topMargin = SmallUtil.dip2px(getContext(), 14);
                vLineParams.bottomMargin = SmallUtil.dip2px(getContext(), 14);
                vLineView.setWidth(1);
                vLineView.setLayoutParams(vLineParams);
                vLineView.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
                rowLinear.addView(vLineView);

            }
            content_cartoon_class_viewgroup.addView(rowLinear);
            count = count - 4;
        }
        TextView lineView = new TextView(getContext());
        lineView.setHeight(1);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lineView.setLayoutParams(lineParams);
        lineView.setBackgroundColor(getResources().getColor(R.color.common_deep_line_bg));
        content_cartoon_class_viewgroup.addView(lineView);
    }

    /**
     * Handles a tab tap: highlights the tapped tab and gives the rest a white background, then
     * switches channel and titlePosition, clears all adapters and reloads from page 0 with the
     * current keyword.
     */
    private class VonItemClickListener implements View.OnClickListener {

        private int position;

        public VonItemClickListener(int i) {
            this.position = i;
        }

        @Override
        public void onClick(View v) {
            for (TextView t : textViewList
                    ) {
                if ((Integer) t.getTag() == position) {
                    t.setTextColor(Color.WHITE);
                    t.setBackgroundColor(getResources().getColor(R.color.common_pink_bg));
                } else {
                    t.setTextColor(getResources().getColor(R.color.common_title2_text));
                    t.setBackgroundColor(Color.WHITE);
                }
            }
            channel = channelItems[position];
            articleAdapter.clear();
            cartoonAdapter.clear();
            galleryAdapter.clear();
            titlePosition = position;
            page = 0;
            httpSearch();
        }
    }

    /**
     * Both grids send clicks here, and the attached adapter tells which one. The article grid
     * opens text details with the item id and a fixed title; the other grid opens image details
     * with the id from whichever cartoon adapter is attached.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter() == articleAdapter) {
            startActivity(new Intent(getContext(), CommonTextDetailsActivity.class)
                    .putExtra("id", articleAdapter.getItem(position).getId())
                    .putExtra("title", "图文详情"));
        } else {
            startActivity(new Intent(getContext(), CommonImageDetailsActivity.class)
                    .putExtra("id", ((CommonCartoonGridviewAdapter) (parent.getAdapter())).getItem(position).getId()));
        }
    }

    /**
     * Pull-to-refresh restarts the current channel and keyword from page 0.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        articleAdapter.clear();
        cartoonAdapter.clear();
        galleryAdapter.clear();
        page = 0;
        httpSearch();
    }
    /**
     * An empty trimmed keyword only shows a warning and sends nothing. Otherwise the search
     * restarts from page 0, the tab rows are rebuilt with the current selection and the soft
     * keyboard is hidden.
     */
    private void search() {
        keyword = search_input_et.getText().toString().trim();
        if (keyword.equals("")) {
            Alert("输入不能为空");
        } else {
            articleAdapter.clear();
            cartoonAdapter.clear();
            galleryAdapter.clear();
            page = 0;
            addViews();
            httpSearch();
            InputMethodManager inputmanger = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(search_input_et.getWindowToken(), 0);
        }
    }

    /**
     * Treats the IME search action or an Enter key event as a search and consumes it; other
     * actions return false so default handling runs.
     */
    private class VonEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (!IsRun) {
                    search();
                    // Set only when a request went out; an empty keyword sends none, so no answer
                    // would ever clear the flag.
                    IsRun = !keyword.equals("");
                }
                return true;
            }
            return false;
        }

    }


}
