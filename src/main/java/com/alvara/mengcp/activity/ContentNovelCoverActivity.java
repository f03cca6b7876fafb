/*
 * Shows a novel category's cover header with two book lists, filled together by one request for
 * the tid taken from the Intent. onCreate runs init, intentGet and then the request; the response
 * sets the header in setText and gives the newbook list to one adapter and the books list to the
 * other. Tapping a book in either list opens that book's screen for a result with request code
 * 200, and a RESULT_OK reply closes this screen as well. The red icon opens the contribution
 * screen, and the collection and introduction toggles work as on the cartoon screen.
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
import com.alvara.mengcp.adapter.NovelCoverBookAdapter;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.customview.CustomListView;
import com.alvara.mengcp.entity.NovelCoverJsonEntity;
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

@ContentView(R.layout.activity_content_novel_cover)
public class ContentNovelCoverActivity extends BaseActivity implements AdapterView.OnItemClickListener {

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
    @ViewInject(R.id.common_cover_arrow_iv)
    private ImageView common_cover_arrow_iv;
    @ViewInject(R.id.common_cover_update_time)
    private TextView common_cover_update_time;
    @ViewInject(R.id.common_cover_collection_iv)
    private ImageView common_cover_collection_iv;
    @ViewInject(R.id.novel_cover_new_clv)
    private CustomListView novel_cover_new_clv;
    @ViewInject(R.id.novel_cover_all_clv)
    private CustomListView novel_cover_all_clv;
    @ViewInject(R.id.novel_cover_sv)
    private ScrollView novel_cover_sv;

    private VProgressDialog vProgressDialog;
    private ToBottomListener toBottomListener;
    private String tid;
    private NovelCoverBookAdapter newNovelCoverBookAdapter;
    private NovelCoverBookAdapter allNovelCoverBookAdapter;
    /**
     * Nothing here changes it, so every request from this screen sends "0".
     */
    private int page = 0;
    /**
     * True while the introduction is expanded to 50 lines, false while it is limited to 2.
     */
    private boolean IsExpand = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        intentGet();
        httpGetNovelCover();
    }

    private void init() {
        vProgressDialog = new VProgressDialog(this);
        newNovelCoverBookAdapter = new NovelCoverBookAdapter(this, new ArrayList<>());
        novel_cover_new_clv.setAdapter(newNovelCoverBookAdapter);
        allNovelCoverBookAdapter = new NovelCoverBookAdapter(this, new ArrayList<>());
        novel_cover_all_clv.setAdapter(allNovelCoverBookAdapter);
        // Both lists share this activity as their item listener; onItemClick tells them apart
        // through the tapped list's own adapter.
        novel_cover_new_clv.setOnItemClickListener(this);
        novel_cover_all_clv.setOnItemClickListener(this);
        toBottomListener = new ToBottomListener();
        // Only the back-to-top link between the scroll view and the button is wired here; reaching
        // the bottom loads nothing.
        toBottomListener.backToTop(this, novel_cover_sv, common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View v) {

            }
        });
    }

    private void intentGet() {
        tid = getIntent().getStringExtra("tid");
    }

    private void httpGetNovelCover() {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getNovelCover(tid, page + "", new VHttpRequestCallBack() {

            @Override
            public void onResult(Object object) {
                // Dismissed before the status check so it closes on error responses too.
                vProgressDialog.dismissProgressDlg();
                NovelCoverJsonEntity novelCoverJsonEntity = (NovelCoverJsonEntity) object;
                // Any status other than "success" shows the server's error message and leaves both
                // lists unchanged.
                if (novelCoverJsonEntity.getStatus().equals("success")) {
                    setText(novelCoverJsonEntity.getData().getInfo());
                    // Each adapter is cleared and then given this response's list: newbook feeds
                    // the adapter on novel_cover_new_clv and books feeds the one on
                    // novel_cover_all_clv.
                    if (newNovelCoverBookAdapter!=null){
                        newNovelCoverBookAdapter.clear();
                    }
                    if (allNovelCoverBookAdapter!=null){
                        allNovelCoverBookAdapter.clear();
                    }
                    newNovelCoverBookAdapter.setData(novelCoverJsonEntity.getData().getNewbook());
                    allNovelCoverBookAdapter.setData(novelCoverJsonEntity.getData().getBooks());

                } else {
                    Alert(novelCoverJsonEntity.getError_message());
                }
            }
        });

    }


    /**
     * Starts the asynchronous cover load first, then sets the title, introduction and update time
     * right away; only the header background waits for the image.
     */
    private void setText(NovelInfoEntity info) {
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
                        BitmapDrawable bg = new BitmapDrawable(BlurUtil.fastblur(ContentNovelCoverActivity.this, bitmap, 90));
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
        // Only the first 10 characters of lasttime are shown; for example a 19-character value
        // keeps characters 0 through 9, while a value shorter than 10 characters makes substring
        // throw StringIndexOutOfBoundsException.
        common_cover_update_time.setText(info.getLasttime().substring(0,10));
    }

    /**
     * xUtils routes clicks on these four view ids to this private method.
     */
    @Event({R.id.common_cover_red_iv, R.id.common_cover_back_iv, R.id.common_cover_collection_iv, R.id.common_cover_introduce_linear})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_cover_red_iv:
                // The red icon opens the contribution screen without passing any extras.
                startActivity(new Intent(this, ContributeCPArticleActivity.class));
                break;
            case R.id.common_cover_back_iv:
                finish();
                break;
            case R.id.common_cover_collection_iv:
                if (common_cover_collection_iv.isSelected()) {
                    common_cover_collection_iv.setSelected(false);
                } else {
                    common_cover_collection_iv.setSelected(true);
                }
                break;
            // Each tap swaps the introduction between 2 and 50 lines, updates the arrow to match,
            // and inverts IsExpand in both branches.
            case R.id.common_cover_introduce_linear:
                if (IsExpand) {
                    common_cover_arrow_iv.setSelected(false);
                    common_cover_introduce.setMaxLines(2);
                    IsExpand = IsExpand ? false : true;
                } else {
                    common_cover_arrow_iv.setSelected(true);
                    common_cover_introduce.setMaxLines(50);
                    IsExpand = IsExpand ? false : true;
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tid comes from the adapter of whichever list was tapped, and 200 is the request code
        // that onActivityResult checks.
        startActivityForResult(new Intent(this, ContentNovelCoverInfoActivity.class)
                .putExtra("tid",((NovelCoverBookAdapter)parent.getAdapter()).getItem(position).getTid()),200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The book screen's back button returns RESULT_OK to close this screen as well
        if (requestCode==200&&resultCode==RESULT_OK){
            finish();
        }
    }
}
