/*
 * Shows a series cover page for the series id passed as "id". One request returns a data object,
 * which is turned into a JSONObject so that its "info", "new" and "append" parts can be read by
 * key. "info" fills the header text and cover image, and a blurred copy of the image becomes the
 * header background. "new" feeds the latest-items grid, and each entry under "append" becomes one
 * item of the second grid. Taps open the more-items list, the contribute screen, or an item's
 * page: a web view for VIP items when the stored uid is "-1" or empty, and the image details
 * screen otherwise.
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

import com.google.gson.reflect.TypeToken;
import com.alvara.mengcp.R;
import com.alvara.mengcp.adapter.CommonCartoonGridviewAdapter;
import com.alvara.mengcp.adapter.CommonTitleGVListAdapter;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.customview.CustomGridView;
import com.alvara.mengcp.entity.CartoonCoverAppendItemEntity;
import com.alvara.mengcp.entity.CartoonCoverEntity;
import com.alvara.mengcp.entity.CartoonCoverInfoEntity;
import com.alvara.mengcp.entity.CommonBaseEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.BlurUtil;
import com.alvara.mengcp.utils.ToBottomListener;
import com.alvara.mengcp.utils.VProgressDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_content_cartoon_cover)
public class ContentCartoonCoverActivity extends BaseActivity implements CommonTitleGVListAdapter.OnIntentClickListener,AdapterView.OnItemClickListener{
    @ViewInject(R.id.cartoon_cover_sv)
    private ScrollView cartoon_cover_sv;

    @ViewInject(R.id.cartoon_cover_head_linear)
    private LinearLayout cartoon_cover_head_linear;
    @ViewInject(R.id.common_cover_pic_iv)
    private ImageView common_cover_pic_iv;
    @ViewInject(R.id.common_cover_title)
    private TextView common_cover_title;
    @ViewInject(R.id.common_cover_cp_name)
    private TextView common_cover_cp_name;
    @ViewInject(R.id.common_cover_update_time)
    private TextView common_cover_update_time;
    @ViewInject(R.id.common_cover_author)
    private TextView common_cover_author;

    @ViewInject(R.id.common_cover_introduce)
    private TextView common_cover_introduce;
    @ViewInject(R.id.common_cover_arrow_iv)
    private ImageView common_cover_arrow_iv;

    @ViewInject(R.id.cartoon_introduce_new_gv)
    private CustomGridView cartoon_introduce_new_gv;

    @ViewInject(R.id.cartoon_introduce_custom_lv)
    private CustomGridView cartoon_introduce_custom_lv;
    @ViewInject(R.id.common_cover_collection_iv)
    private ImageView common_cover_collection_iv;

    @ViewInject(R.id.common_back_top_ibt)
    private ImageButton common_back_top_ibt;

    /**
     * True while the introduction shows up to 50 lines, false while it is cut to 2; each tap on
     * the introduction row flips it.
     */
    private boolean IsExpand=false;
    /**
     * Series id from the "id" extra; used for the cover request and for the more-items screen
     * opened from the append grid.
     */
    private String tid;
    private VProgressDialog vProgressDialog;
    private CommonCartoonGridviewAdapter introduceCartoonAdapter;

    private CommonTitleGVListAdapter appendAdapter;
    /**
     * A single list reused across responses: it is cleared, refilled from "append", and then
     * handed to appendAdapter.
     */
    private List<CartoonCoverAppendItemEntity> appendItemEntities;
    /**
     * Id of the first "new" item, sent as the "append" extra of the latest-items more button.
     */
    private String newid;
    /**
     * The tid read from the response's "info" block, used only for the latest-items more button.
     */
    private String newTid;
    private ToBottomListener toBottomListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come first because the response callback fills the adapters it creates, and
        // intentGet must set tid before the request is sent.
        init();
        intentGet();
        httpGetCartoonCover();
    }



    private void init() {
        vProgressDialog=new VProgressDialog(this);

        introduceCartoonAdapter=new CommonCartoonGridviewAdapter(this,new ArrayList<CommonBaseEntity>(),true);
        cartoon_introduce_new_gv.setAdapter(introduceCartoonAdapter);

        appendAdapter=new CommonTitleGVListAdapter(this,new ArrayList<CartoonCoverAppendItemEntity>());
        appendAdapter.setOnIntentListener(this);
        cartoon_introduce_custom_lv.setAdapter(appendAdapter);
        appendItemEntities=new ArrayList<>();
        cartoon_introduce_new_gv.setOnItemClickListener(this);
        toBottomListener=new ToBottomListener();
        toBottomListener.backToTop(this,cartoon_cover_sv,common_back_top_ibt, new ToBottomListener.OnToBottomListener() {
            @Override
            public void onToBottomEvent(View v) {

            }
        });
    }

    private void intentGet() {
        tid=getIntent().getStringExtra("id");
    }

    private void httpGetCartoonCover() {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.getCartoonCover(tid, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                CartoonCoverEntity entity= (CartoonCoverEntity) object;
                try {
                    // Serializing data with Gson and reading it back as a JSONObject lets each
                    // part be pulled out by key. If "info", "new" or "append" is missing, get
                    // throws JSONException, and the catch below skips the remaining steps.
                    JSONObject data=new JSONObject(Instance.gson.toJson(entity.getData()));
                    CartoonCoverInfoEntity cartoonCoverInfoEntity= Instance.gson.fromJson(data.get("info").toString(),new TypeToken<CartoonCoverInfoEntity>() {}.getType());
                    newTid=cartoonCoverInfoEntity.getTid();
                    setText(cartoonCoverInfoEntity);

                    List<CommonBaseEntity> newCartoonCoverEntityList= Instance.gson.fromJson(data.get("new").toString(),new TypeToken<List<CommonBaseEntity>>() {}.getType());
                    // newid is the id of the first "new" item, or null while the series has none.
                    newid=newCartoonCoverEntityList.isEmpty() ? null : newCartoonCoverEntityList.get(0).getId();
                    introduceCartoonAdapter.setData(newCartoonCoverEntityList);
                    // The list is created in init and never set to null, so in practice this clear
                    // runs on every response.
                    if (appendItemEntities!=null){
                        appendItemEntities.clear();
                    }
                    // Each key under "append" produces one item, added in the order the JSONObject
                    // iterator returns the keys; the keys themselves are not kept.
                    JSONObject append=data.getJSONObject("append");
                    Iterator<?> keys=append.keys();
                    while (keys.hasNext()){
                        String key= (String) keys.next();
                        CartoonCoverAppendItemEntity cartoonCoverAppendItemEntity= Instance.gson.fromJson(append.get(key).toString(),new TypeToken<CartoonCoverAppendItemEntity>() {}.getType());
                        appendItemEntities.add(cartoonCoverAppendItemEntity);
                    }
                    appendAdapter.setData(appendItemEntities);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The status is checked only after parsing, so a failed response still goes
                // through parsing first and then shows its error message.
                if (!entity.getStatus().equals("success")){
                    Alert(entity.getError_message());
                }
            }
        });


    }

    private void setText(CartoonCoverInfoEntity entity) {
        // The callback fires once the cover image is loaded. Only onSuccess acts, casting the
        // result to BitmapDrawable to get its bitmap.
        x.image().bind(common_cover_pic_iv, entity.getLitpic(), Instance.defaultOptions, new Callback.ProgressCallback<Drawable>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(Drawable result) {
                BitmapDrawable bd= (BitmapDrawable) result;
                Bitmap bitmap=bd.getBitmap();
                // The bitmap is blurred by BlurUtil.fastblur with 90 passed as its last argument,
                // and the result becomes the header background.
                BitmapDrawable bg = new BitmapDrawable(BlurUtil.fastblur(ContentCartoonCoverActivity.this, bitmap, 90));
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
        });

        common_cover_title.setText(entity.getTypename());
        common_cover_cp_name.setText(entity.getCp());
        common_cover_author.setText(entity.getAuthor());
        common_cover_introduce.setText(entity.getDes());
        // Only the first ten characters of lasttime are shown.
        common_cover_update_time.setText(entity.getLasttime().substring(0,10));
    }


    @Event(value = {R.id.common_cover_introduce_linear,R.id.common_cover_back_iv,R.id.common_cover_collection_iv,R.id.common_cover_red_iv,R.id.content_cartoon_new_more_iv})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.common_cover_back_iv:
                finish();
                break;
            case R.id.common_cover_introduce_linear:
                // Collapsing deselects the arrow and limits the text to 2 lines; expanding selects
                // it and allows 50 lines.
                if (IsExpand){
                    common_cover_arrow_iv.setSelected(false);
                    common_cover_introduce.setMaxLines(2);
                    IsExpand=!IsExpand;
                }else {
                    common_cover_arrow_iv.setSelected(true);
                    common_cover_introduce.setMaxLines(50);
                    IsExpand=!IsExpand;
                }
                break;
            case R.id.common_cover_collection_iv:
                // Tapping collection only flips the icon's selected state; no request is sent from
                // this screen.
                if (common_cover_collection_iv.isSelected()){
                    common_cover_collection_iv.setSelected(false);
                }else {
                    common_cover_collection_iv.setSelected(true);
                }
                break;
            case R.id.common_cover_red_iv: //跳转到投稿页面
                startActivity(new Intent(this,ContributeCartoonActivity.class));
                break;
            case R.id.content_cartoon_new_more_iv:      //最新漫画跳转到更多
                // newid is null when the "new" list was empty, and then the more screen receives
                // no "append" value.
                startActivity(new Intent(this,ContentCartoonMoreActivity.class)
                                  .putExtra("tid",newTid)
                                  .putExtra("append",newid));
                break;
        }
    }



    @Override
    public void OnIntentClickEvent(String append) {
        startActivity(new Intent(this,ContentCartoonMoreActivity.class)
                          .putExtra("tid",tid)
                          .putExtra("append",append));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the item's isVip is "1" and the stored login uid is "-1" or empty, its arcurl and
        // title open in CommonWebViewActivity. Every other case opens CommonImageDetailsActivity
        // with the item's id.
        if (introduceCartoonAdapter.getItem(position).getIsVip().equals("1")&&
                (LoginInfoManager.getLoginUid().equals("-1")||LoginInfoManager.getLoginUid().equals(""))){
            startActivity(new Intent(this,CommonWebViewActivity.class)
                              .putExtra("url",introduceCartoonAdapter.getItem(position).getArcurl())
                              .putExtra("title",introduceCartoonAdapter.getItem(position).getTitle()));
        }else {
            startActivity(new Intent(this,CommonImageDetailsActivity.class)
                              .putExtra("id", introduceCartoonAdapter.getItem(position).getId()));
        }
    }





}
