/*
 * Shows a cartoon collection's cover header and a grid of its items, loaded page by page from the
 * server. onCreate sets up the dialog, adapter and scroll listener, reads the tid and append
 * extras, then requests page 0. Each successful response fills the header through setText, hands
 * its list to the grid adapter and records in page and nextPage whether another page exists.
 * Reaching the bottom of the scroll view repeats the same request with the stored page, so those
 * two fields are the state shared by the response callback and the scroll listener.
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
import com.alvara.mengcp.adapter.CommonCartoonGridviewAdapter;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.customview.CustomGridView;
import com.alvara.mengcp.entity.CartoonCoverInfoEntity;
import com.alvara.mengcp.entity.CartoonMoreJosnEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.BlurUtil;
import com.alvara.mengcp.utils.ToBottomListener;
import com.alvara.mengcp.utils.VProgressDialog;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_content_cartoon_more)
public class ContentCartoonMoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.common_back_top_ibt)
    private ImageButton common_back_top_ibt;
    @ViewInject(R.id.cartoon_cover_head_linear)
    private LinearLayout cartoon_cover_head_linear;
    @ViewInject(R.id.common_cover_pic_iv)
    private ImageView common_cover_pic_iv;
    @ViewInject(R.id.common_cover_title)
    private TextView common_cover_title;
    @ViewInject(R.id.common_cover_cp_name)
    private TextView common_cover_cp_name;
    @ViewInject(R.id.common_cover_author)
    private TextView common_cover_author;
    @ViewInject(R.id.common_cover_introduce)
    private TextView common_cover_introduce;
    @ViewInject(R.id.common_cover_arrow_iv)
    private ImageView common_cover_arrow_iv;
    @ViewInject(R.id.common_cover_update_time)
    private TextView common_cover_update_time;
    @ViewInject(R.id.common_cover_collection_iv)
    private ImageView common_cover_collection_iv;
    @ViewInject(R.id.common_cover_custom_gv)
    private CustomGridView common_cover_custom_gv;
    @ViewInject(R.id.cartoon_more_sv)
    private ScrollView cartoon_more_sv;


    private VProgressDialog vProgressDialog;
    private ToBottomListener toBottomListener;
    private CommonCartoonGridviewAdapter introduceCartoonAdapter;
    /**
     * Id from the launching Intent, sent with every request; getStringExtra leaves it null if the
     * extra is absent.
     */
    private String tid;
    private String append;
    /**
     * True while the introduction shows up to 50 lines and the arrow is selected, false while it
     * is limited to 2 lines.
     */
    private boolean IsExpand = false;
    /**
     * Page number sent with the next request; it starts at 0 and is replaced by the server's page
     * value whenever a response reports nextpage "1".
     */
    private int page = 0;
    /**
     * Gate for the bottom-scroll loader; it stays false until a response says another page exists.
     */
    private boolean nextPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        intentGet();
        // Must come after init and intentGet, because the request uses the dialog and adapter
        // built by init and the tid and append read by intentGet.
        httpGetCartoonCover(page + "");

    }

    private void intentGet() {
        tid = getIntent().getStringExtra("tid");
        append = getIntent().getStringExtra("append");
    }


    private void httpGetCartoonCover(String pageStr) {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getCartoonMore(tid, append, pageStr, new VHttpRequestCallBack() {

            @Override
            public void onResult(Object object) {
                // Dismissed before the status check so the dialog closes on error responses as
                // well as on success.
                vProgressDialog.dismissProgressDlg();
                CartoonMoreJosnEntity cartoonMoreJosnEntity = (CartoonMoreJosnEntity) object;
                // Only the "success" status updates the screen; any other status shows the
                // server's error message and leaves page and nextPage as they were.
                if (cartoonMoreJosnEntity.getStatus().equals("success")) {
                    // The header is rewritten from every response, later pages included, not only
                    // the first.
                    setText(cartoonMoreJosnEntity.getData().getInfo());
                    introduceCartoonAdapter.refresh(cartoonMoreJosnEntity.getData().getList());
                    // Example: a response with nextpage "1" and page 2 sets nextPage true and page
                    // 2, so the next bottom scroll sends "2"; a response with any other nextpage
                    // value sets nextPage false, and later bottom scrolls send nothing.
                    if (cartoonMoreJosnEntity.getNextpage().equals("1")) {
                        nextPage = true;
                        page = cartoonMoreJosnEntity.getPage();
                    } else {
                        nextPage = false;
                    }
                } else {
                    Alert(cartoonMoreJosnEntity.getError_message());
                }
            }
        });

    }

    /**
     * Text fields are set at once, while the cover image loads asynchronously; the header
     * background changes only when that load succeeds.
     */
    private void setText(CartoonCoverInfoEntity data) {
        common_cover_title.setText(data.getTypename());
        common_cover_cp_name.setText(data.getCp());
        common_cover_author.setText(data.getAuthor());
        common_cover_introduce.setText(data.getDes());
        common_cover_update_time.setText(data.getLasttime());
        x.image().bind(common_cover_pic_iv, data.getLitpic(), Instance.defaultOptions,
                new Callback.CommonCallback<Drawable>() {

                    @Override
                    public void onSuccess(Drawable result) {
                        // Blurred cover image becomes the header background
                        // The cast requires the loader to deliver a BitmapDrawable, because
                        // fastblur works on its Bitmap.
                        BitmapDrawable bd = (BitmapDrawable) result;
                        Bitmap bitmap = bd.getBitmap();
                        // fastblur is given this activity as context and a radius of 90, and its
                        // result is wrapped as the background of the header layout.
                        BitmapDrawable bg = new BitmapDrawable(BlurUtil.fastblur(ContentCartoonMoreActivity.this, bitmap, 90));
                        cartoon_cover_head_linear.setBackgroundDrawable(bg);
                    }

                    // Failed or cancelled image loads leave the header background as it was.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    private void init() {
        vProgressDialog = new VProgressDialog(this);
        // The grid starts empty; rows arrive only through refresh in the response callback.
        introduceCartoonAdapter = new CommonCartoonGridviewAdapter(this, new ArrayList<>(), true);
        common_cover_custom_gv.setAdapter(introduceCartoonAdapter);
        common_cover_custom_gv.setOnItemClickListener(this);
        toBottomListener = new ToBottomListener();
        // backToTop links the scroll view with the back-to-top button, and the callback passed
        // here is the hook run on onToBottomEvent.
        toBottomListener.backToTop(this, cartoon_more_sv, common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View v) {
                // Before the first response nextPage is false, so scrolling to the bottom cannot
                // trigger a load until the server reports another page.
                if (nextPage) {
                    vProgressDialog.showProgressDlg(R.string.common_loading);
                    httpGetCartoonCover(page + "");
                }
            }
        });
    }

    /**
     * xUtils routes clicks on these three view ids to this private method.
     */
    @Event({R.id.common_cover_back_iv, R.id.common_cover_collection_iv, R.id.common_cover_introduce_linear})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_cover_back_iv:
                finish();
                break;
            // Only the icon's selected state flips; no request is made.
            case R.id.common_cover_collection_iv:
                if (common_cover_collection_iv.isSelected()) {
                    common_cover_collection_iv.setSelected(false);
                } else {
                    common_cover_collection_iv.setSelected(true);
                }
                break;
            // Each tap swaps the introduction between 2 and 50 lines, updates the arrow's selected
            // state to match, and inverts IsExpand in both branches.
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
        // A VIP item (isVip "1") opened while the stored login uid is "-1" or empty goes to a web
        // view with the item's arcurl and title; every other tap opens the image details screen
        // with isCache 1, the item id and the item itself.
        if(introduceCartoonAdapter.getItem(position).getIsVip().equals("1")&&
                (LoginInfoManager.getLoginUid().equals("-1")
        ||LoginInfoManager.getLoginUid().equals(""))){
            startActivity(new Intent(this, CommonWebViewActivity.class)
                    .putExtra("url", introduceCartoonAdapter.getItem(position).getArcurl())
                    .putExtra("title",introduceCartoonAdapter.getItem(position).getTitle()));
        }else{
            startActivity(new Intent(this, CommonImageDetailsActivity.class)
                    .putExtra("isCache", 1)
                    .putExtra("id", introduceCartoonAdapter.getItem(position).getId())
                    .putExtra("entity",introduceCartoonAdapter.getItem(position)));
        }
    }


}
