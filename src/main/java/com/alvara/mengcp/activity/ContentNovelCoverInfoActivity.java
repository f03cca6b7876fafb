/*
 * Shows one novel book's cover header and a list of its entries, loaded page by page for the tid
 * from the Intent. onCreate runs init, intentGet and then the first request with page 0. Each
 * successful response sets the header, hands its list to the adapter's refresh, and updates page
 * and nextPage, which the bottom-scroll listener reads before asking for more. The back icon
 * returns RESULT_OK, which the calling cover screen takes as a signal to finish too, while the
 * onlook icon finishes with no result set.
 */
package com.alvara.mengcp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvara.mengcp.R;
import com.alvara.mengcp.adapter.CommonBaseListAdapter;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.customview.CustomListView;
import com.alvara.mengcp.entity.NovelBookCoverJsonEntity;
import com.alvara.mengcp.entity.NovelInfoEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.utils.BlurUtil;
import com.alvara.mengcp.utils.ToBottomListener;
import com.alvara.mengcp.utils.VProgressDialog;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_novel_book_cover)
public class ContentNovelCoverInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.common_back_top_ibt)
    private ImageButton common_back_top_ibt;
    @ViewInject(R.id.cartoon_cover_head_linear)
    private LinearLayout cartoon_cover_head_linear;
    @ViewInject(R.id.common_cover_pic_iv)
    private ImageView common_cover_pic_iv;
    @ViewInject(R.id.common_cover_title)
    private TextView common_cover_title;
    @ViewInject(R.id.common_cover_introduce)
    private TextView common_cover_introduce;
    @ViewInject(R.id.novel_book_cover_clv)
    private CustomListView novel_book_cover_clv;
    @ViewInject(R.id.novel_book_sv)
    private ScrollView novel_book_sv;

    private VProgressDialog vProgressDialog;
    private ToBottomListener toBottomListener;
    private String tid;
    private CommonBaseListAdapter commonBaseListAdapter;
    /**
     * Page number sent with each request; it starts at 0 and takes the server's page value
     * whenever nextpage is "1".
     */
    private int page = 0;
    /**
     * Gate for the bottom-scroll loader; it stays false until a response reports another page.
     */
    private boolean nextPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        intentGet();
        httpGetNovelCover();
    }

    private void init() {
        vProgressDialog = new VProgressDialog(this);
        commonBaseListAdapter = new CommonBaseListAdapter(this, new ArrayList<>());
        novel_book_cover_clv.setAdapter(commonBaseListAdapter);
        novel_book_cover_clv.setOnItemClickListener(this);
        toBottomListener = new ToBottomListener();
        toBottomListener.backToTop(this, novel_book_sv, common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View v) {
                // Before the first response nextPage is false, so a bottom scroll does nothing
                // until the server says more exists.
                if (nextPage) {
                    vProgressDialog.showProgressDlg(R.string.common_loading);
                    // No argument is needed, because httpGetNovelCover reads the page field when
                    // it builds the request.
                    httpGetNovelCover();
                }
            }
        });
    }

    private void intentGet() {
        tid = getIntent().getStringExtra("tid");
    }

    private void httpGetNovelCover() {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getBookCover(tid, page + "", new VHttpRequestCallBack() {

            @Override
            public void onResult(Object object) {
                // Dismissed before the status check so it closes on error responses too.
                vProgressDialog.dismissProgressDlg();
                NovelBookCoverJsonEntity novelCoverJsonEntity = (NovelBookCoverJsonEntity) object;
                if (novelCoverJsonEntity.getStatus().equals("success")) {
                    setText(novelCoverJsonEntity.getData().getInfo());
                    commonBaseListAdapter.refresh(novelCoverJsonEntity.getData().getList());
                    // Example: nextpage "1" with page 3 stores 3 and enables loading, so the next
                    // bottom scroll sends "3"; any other nextpage value disables further loads and
                    // leaves page unchanged.
                    if (novelCoverJsonEntity.getNextpage().equals("1")) {
                        nextPage = true;
                        page = novelCoverJsonEntity.getPage();
                    } else {
                        nextPage = false;
                    }
                } else {
                    Alert(novelCoverJsonEntity.getError_message());
                }
            }
        });

    }


    private void setText(NovelInfoEntity info) {
        // Only onSuccess acts; failed or cancelled loads and progress events leave the header
        // background unchanged.
        x.image().bind(common_cover_pic_iv, info.getLitpic(), Instance.defaultOptions,
                new Callback.ProgressCallback<Drawable>() {

                    @Override
                    public void onSuccess(Drawable result) {
                        // Blurred cover image becomes the header background
                        // The cast requires the loader to deliver a BitmapDrawable, because
                        // fastblur works on its Bitmap.
                        BitmapDrawable bd = (BitmapDrawable) result;
                        Bitmap bitmap = bd.getBitmap();
                        // fastblur is given this activity as context and a radius of 90, and its
                        // result becomes the header layout's background.
                        BitmapDrawable bg = new BitmapDrawable(BlurUtil.fastblur(ContentNovelCoverInfoActivity.this, bitmap, 90));
                        cartoon_cover_head_linear.setBackgroundDrawable(bg);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }
                });
        common_cover_title.setText(info.getTypename());
        common_cover_introduce.setText(info.getDes());
    }

    @Event({R.id.common_cover_back_iv, R.id.novel_book_cover_onlook_iv, R.id.common_title_right_tv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_cover_back_iv:
                // The result must be set before finish so the calling screen receives RESULT_OK
                // and closes as well.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.novel_book_cover_onlook_iv:
                // No result is set here, so the caller receives RESULT_CANCELED and stays open.
                finish();
                break;
            case R.id.common_title_right_tv:
                startActivity(new Intent(this, ContributeCPArticleActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the text details screen with the tapped entry's id, taken from the same adapter
        // that fills the list.
        startActivity(new Intent(this, CommonTextDetailsActivity.class)
                .putExtra("id", commonBaseListAdapter.getItem(position).getId()));
    }
}
