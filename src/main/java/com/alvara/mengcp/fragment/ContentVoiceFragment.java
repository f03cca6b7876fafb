/*
 * Shows a pull-to-refresh list of articles from one fixed category and opens an article's details
 * when it is tapped. On view creation it sets up the adapter and listeners, then requests the list
 * using the page field. Each reply updates the list, nextPage and page. Scrolling to the bottom
 * loads the stored page while nextPage is true and otherwise shows the no-more-data message.
 * Pull-to-refresh clears the list and starts again from page 0.
 */
package com.alvara.mengcp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.mengcp.R;
import com.alvara.mengcp.activity.CommonTextDetailsActivity;
import com.alvara.mengcp.adapter.CommonBaseListAdapter;
import com.alvara.mengcp.base.BaseFragment;
import com.alvara.mengcp.entity.ArticleListJsonEntity;
import com.alvara.mengcp.entity.CommonBaseEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.utils.AsyncTaskUtil;
import com.alvara.mengcp.utils.ToBottomListener;
import com.alvara.mengcp.utils.VProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_content_voice)
public class ContentVoiceFragment extends BaseFragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener{
    @ViewInject(R.id.content_cartoon_lv)
    private PullToRefreshListView content_cartoon_lv;
    @ViewInject(R.id.common_back_top_ibt)
    private ImageButton common_back_top_ibt;
    private VProgressDialog vProgressDialog;

    private CommonBaseListAdapter articleAdapter;
    private List<CommonBaseEntity> commonBaseEntityList;
    /**
     * Page sent with the next request; it starts at 0 and then takes the value the server returns
     * while more pages exist.
     */
    private int page=0;
    /**
     * Starts true and is set on every successful reply; a failed reply leaves it unchanged.
     */
    private boolean nextPage=true;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        httpGetArticleList();
    }

    private void init() {
        vProgressDialog=new VProgressDialog(getContext());
        articleAdapter = new CommonBaseListAdapter(getContext(), new ArrayList<CommonBaseEntity>());
        content_cartoon_lv.setAdapter(articleAdapter);
        content_cartoon_lv.setOnRefreshListener(this);
        content_cartoon_lv.setOnItemClickListener(this);
        new ToBottomListener();
        ToBottomListener.backToTop(getContext(), content_cartoon_lv.getRefreshableView(), common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View v) {
                if(nextPage){
                    httpGetArticleList();
                }else {
                    new AsyncTaskUtil(content_cartoon_lv, "暂无数据").execute();
                }

            }
        });
    }

    private void httpGetArticleList() {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        // The first argument is null here and the category is fixed at "6", unlike the video
        // fragment, which sends "10" and a variable tid.
        VHttpRequestHelper.getArticleList(null,"6", page+"", new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                ArticleListJsonEntity temp = (ArticleListJsonEntity) object;
                if (temp.getStatus().equals("success")) {
                    commonBaseEntityList = temp.getData();
                    articleAdapter.refresh(commonBaseEntityList);
                    if (temp.getNextpage().equals("1")) { //是否还有下一页
                        nextPage = true;
                        // The next bottom-scroll request uses the page value exactly as the server
                        // sent it.
                        page= temp.getPage();
                    }else {
                        // Once false, scrolling to the bottom only shows the no-more-data message
                        // until a refresh runs.
                        nextPage = false;
                    }
                    // AsyncTaskUtil is started on both branches, so it runs after every reply,
                    // whether the request succeeded or not.
                    new AsyncTaskUtil(content_cartoon_lv).execute();
                } else {
                    Alert(temp.getError_message());
                    new AsyncTaskUtil(content_cartoon_lv).execute();
                }
            }
        });
    }

    /**
     * The position is reduced by one for the list's header, so a tap at position 1 opens adapter
     * item 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //减去列表头部
        startActivity(new Intent(getActivity(), CommonTextDetailsActivity.class).putExtra("id", articleAdapter.getItem(position-1).getId()).putExtra("title","图文详情"));
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        articleAdapter.clear();
        // Resetting page makes the refresh request the first page, not the last stored one.
        page=0;
        httpGetArticleList();
    }
}
