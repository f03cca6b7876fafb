/*
 * Runs a screen for submitting an image gallery post. The user picks whether the post is original
 * or a reprint, picks a main class from two fixed entries and a primary class loaded from the
 * server or found by search, and enters a title and, for reprints, an author and a source. Each
 * image picked from the album is uploaded right away. On success its local path goes into
 * filePathList and its returned URL into imageUrlList, so the two lists stay aligned by index. One
 * Dialog holding one ListView serves both class pickers, and onItemClick tells them apart by the
 * adapter currently set. Commit validates the fields first, then sends everything with the URL
 * list and handles the login state in the response.
 */
package com.alvara.mengcp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.mengcp.R;
import com.alvara.mengcp.adapter.CommonUploadImageGVAdapter;
import com.alvara.mengcp.adapter.MainAdapter;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.common.Configs;
import com.alvara.mengcp.common.Constant;
import com.alvara.mengcp.customview.CommonAdapter;
import com.alvara.mengcp.customview.CustomGridView;
import com.alvara.mengcp.customview.ViewHolder;
import com.alvara.mengcp.entity.ContrubutePrimaryClassJsonEntity;
import com.alvara.mengcp.entity.JsonLoginEntity;
import com.alvara.mengcp.entity.UploadJsonEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.ImageUtils;
import com.alvara.mengcp.utils.SmallUtil;
import com.alvara.mengcp.utils.VProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Gallery投稿
 */
@ContentView(R.layout.activity_contribute_gallery)
public class ContributeGalleryActivity extends BaseActivity implements AdapterView.OnItemClickListener, CommonUploadImageGVAdapter.OnCloseListener {

    /**
     * Title bar views; their text and visibility are set in initViews.
     */
    @ViewInject(R.id.common_title_center_tv)
    private TextView common_title_center_tv;

    @ViewInject(R.id.common_title_left_iv)
    private ImageView common_title_left_iv;

    // 文章来源：1 原创 2 转载
    private int source = 1;
    /**
     * Selection icon for "original"; onclick keeps exactly one of this and the "reprint" icon
     * selected, matching source.
     */
    @ViewInject(R.id.contribute_article_source_iv01)
    private ImageView contribute_article_source_iv01;

    @ViewInject(R.id.contribute_article_source_iv02)
    private ImageView contribute_article_source_iv02;

    @ViewInject(R.id.contribute_title_et)
    private EditText contribute_title_et;

    // 转载资料模块
    @ViewInject(R.id.contribute_article_reprint_linear)
    private LinearLayout contribute_article_reprint_linear;
    // 作者来源
    @ViewInject(R.id.contribute_reprint_author_et)
    private EditText contribute_reprint_author_et;
    // 资料来源
    @ViewInject(R.id.contribute_reprint_resource_et)
    private EditText contribute_reprint_resource_et;

    /**
     * Each request shows this dialog before it starts and dismisses it first thing in its
     * callback.
     */
    private VProgressDialog vProgressDialog;

    // 主分类
    @ViewInject(R.id.contribute_cartoon_main_class)
    private TextView contribute_cartoon_main_class;

    /**
     * Search keyword box; the search runs within the currently chosen topid.
     */
    @ViewInject(R.id.contribute_cartoon_input_et)
    private EditText contribute_cartoon_input_et;

    // 图片上传
    @ViewInject(R.id.contribute_cartoon_cgv)
    private CustomGridView contribute_cartoon_cgv;

    /**
     * Upload counter text, rewritten after every successful upload and every removal.
     */
    @ViewInject(R.id.contribute_cartoon_count)
    private TextView contribute_cartoon_count;

    // 上传的图片地址
    private List<String> filePathList;

    // 上传图片返回的url
    private List<String> imageUrlList;

    // 分类选择Dialog
    private Dialog dialog;

    /**
     * Views inside the shared dialog layout, found in initDialog; the title and the list adapter
     * are swapped before each show, depending on which picker opened it.
     */
    private ListView common_dialog_list;
    private TextView common_dialog_title;

    // 主分类list
    private List<String> cartoonMainClassList;

    // 主分类adapter
    private CommonAdapter<String> mainClassAdapter;

    /**
     * Holds server-provided primary classes; an entry with sons is opened in place rather than
     * chosen, see onItemClick.
     */
    private MainAdapter primaryClassAdapter;

    // 主分类id
    private String topid = "";// 12 732

    // 初级分类
    @ViewInject(R.id.contribute_cartoon_primary_class)
    private TextView contribute_cartoon_primary_class;

    // 初级分类id
    private String classID = "";

    // 图片Adapter
    private CommonUploadImageGVAdapter uploadAdapter;

    /**
     * initDialog must run after init, because it calls setContentView on the Dialog that init
     * creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initViews();
        initDialog();
    }

    /**
     * The layout is inflated with no parent, so the width (match parent) and height (wrap content)
     * are given explicitly in setContentView. List clicks are routed to this activity's
     * onItemClick.
     */
    private void initDialog() {
        View mainView = LayoutInflater.from(this).inflate(R.layout.dialog_contribute_list, null);
        common_dialog_title = (TextView) mainView.findViewById(R.id.common_dialog_title);
        common_dialog_list = (ListView) mainView.findViewById(R.id.common_dialog_list);
        common_dialog_list.setOnItemClickListener(this);

        dialog.setContentView(mainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Both upload lists start empty. The class adapters also start empty and get their data only
     * when a picker opens.
     */
    private void init() {
        imageUrlList = new ArrayList<>();
        filePathList = new ArrayList<>();

        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);

        vProgressDialog = new VProgressDialog(this);

        // Order matters: onItemClick maps position 0 to topid "12" and position 1 to "732", so
        // adding or reordering entries needs that mapping changed too.
        cartoonMainClassList = new ArrayList<>();
        cartoonMainClassList.add("同人漫画");
        cartoonMainClassList.add("有条漫画");

        // Each list row only shows the string in its title view.
        mainClassAdapter = new CommonAdapter<String>(this, new ArrayList<String>(), R.layout.item_contribute_common_list) {

            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setText(R.id.item_contribute_common_title, item);
            }
        };

        primaryClassAdapter = new MainAdapter(this, new ArrayList<>());

        // Close taps on a grid thumbnail come back through onCloseEvent with the grid position.
        uploadAdapter = new CommonUploadImageGVAdapter(this, new ArrayList<String>());
        uploadAdapter.setOnCloseListener(this);
        contribute_cartoon_cgv.setAdapter(uploadAdapter);
    }

    private void initViews() {

        common_title_center_tv.setVisibility(View.VISIBLE);
        common_title_center_tv.setText("图集投稿");

        common_title_left_iv.setVisibility(View.VISIBLE);

        // Preselects "original" to match the default source = 1; the reprint panel's initial
        // visibility comes from the layout.
        contribute_article_source_iv01.setSelected(true);

    }

    /**
     * xUtils binds this handler to clicks on every listed view id.
     */
    @Event(value = { R.id.contribute_article_source_linear01, R.id.contribute_article_source_linear02, R.id.article_image_upload,
            R.id.contribute_cartoon_commit, R.id.contribute_cartoon_main_class, R.id.contribute_cartoon_search,
            R.id.contribute_cartoon_primary_class, R.id.common_tip_red, R.id.common_title_left_iv })
    private void onclick(View view) {
        switch (view.getId()) {
        // 投稿来源 1 原创 2 转载
            case R.id.contribute_article_source_linear01:
                // Switching to original only hides the reprint fields. Their text stays, and
                // checkNull still passes it to httpCommit.
                contribute_article_source_iv01.setSelected(true);
                contribute_article_source_iv02.setSelected(false);
                source = 1;

                // 原创
                contribute_article_reprint_linear.setVisibility(View.GONE);

                break;
            case R.id.contribute_article_source_linear02:
                contribute_article_source_iv01.setSelected(false);
                contribute_article_source_iv02.setSelected(true);
                source = 2;

                // 转载
                contribute_article_reprint_linear.setVisibility(View.VISIBLE);
                break;
            case R.id.article_image_upload:
                // The picked image arrives in onActivityResult, which acts only on
                // Constant.INTENT_ALBUM with RESULT_OK.
                SmallUtil.openAlbum(ContributeGalleryActivity.this);
                break;
            case R.id.contribute_cartoon_commit:

                checkNull();

                break;
            case R.id.contribute_cartoon_main_class:
                // The adapter is reattached and refilled on every opening, because choosing an
                // item clears it.
                common_dialog_title.setText("主分类");
                common_dialog_list.setAdapter(mainClassAdapter);
                mainClassAdapter.setData(cartoonMainClassList);
                dialog.show();
                break;
            case R.id.contribute_cartoon_search:
                // The dialog opens before results arrive and keeps its current list and title
                // until the callback swaps in primaryClassAdapter. topid is not checked here, so
                // an empty one is sent as is.
                String contribute_cartoon_search_str = contribute_cartoon_input_et.getText().toString().trim();
                if (TextUtils.isEmpty(contribute_cartoon_search_str)) {
                    Alert("搜索内容不能为空");
                } else {
                    dialog.show();
                    httpSearch(contribute_cartoon_search_str);
                }
                break;
            case R.id.contribute_cartoon_primary_class:
                // topid stays empty until a main class is chosen in onItemClick.
                if (TextUtils.isEmpty(topid)) {
                    Alert("请选择主分类");
                } else {
                    common_dialog_title.setText("初级分类");
                    dialog.show();
                    httpPrimaryClass();
                }
                break;
            case R.id.common_tip_red:
                // Opens the submission tutorial page in the in-app web view.
                startActivity(new Intent(ContributeGalleryActivity.this, CommonWebViewActivity.class).putExtra("title", "投稿教程").putExtra("url", Configs.WEB_PRE + "publish/study"));
                break;
            case R.id.common_title_left_iv:
                // There is no break, so control falls into default, which only breaks.
                finish();
            default:
                break;
        }
    }

    /**
     * Checks run in order and the first failure alerts and stops. Main and primary class are
     * checked through their displayed text, not topid or classID. Text is not trimmed, so a title
     * of spaces passes. No uploaded image is required, so an empty imageUrlList can be submitted.
     */
    private void checkNull() {
        String contribute_cartoon_main_class_str = contribute_cartoon_main_class.getText().toString();
        String contribute_cartoon_primary_class_str = contribute_cartoon_primary_class.getText().toString();
        String contribute_title_str = contribute_title_et.getText().toString();
        String contribute_reprint_resource_str = contribute_reprint_resource_et.getText().toString();
        String contribute_reprint_author_str = contribute_reprint_author_et.getText().toString();

        if (TextUtils.isEmpty(contribute_cartoon_main_class_str)) {
            Alert("请选择主分类");
        } else if (TextUtils.isEmpty(contribute_cartoon_primary_class_str)) {
            Alert("请选择初级分类");
        } else if (TextUtils.isEmpty(contribute_title_str)) {
            Alert("请输入标题");
            contribute_title_et.requestFocus();
        } else {
            // Reprints need both an author and a source, with the author checked first; each
            // failure moves focus to the missing field.
            if (source == 2) {
                if (TextUtils.isEmpty(contribute_reprint_author_str)) {
                    Alert("请输入作者");
                    contribute_reprint_author_et.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(contribute_reprint_resource_str)) {
                    Alert("请输入转载来源");
                    contribute_reprint_resource_et.requestFocus();
                    return;
                }
            }

            httpCommit(contribute_title_str, contribute_reprint_resource_str, contribute_reprint_author_str);
        }
    }

    private void httpCommit(String contribute_title_str, String contribute_reprint_resource_str, String contribute_reprint_author_str) {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        // source goes out as "1" or "2", and classID is the last leaf class picked. Image URLs are
        // sent in upload order, with removals already applied.
        VHttpRequestHelper.contributeCommit(LoginInfoManager.getLoginUid(), LoginInfoManager.getLoginSign(), source + "", classID, contribute_title_str, contribute_reprint_resource_str, contribute_reprint_author_str, imageUrlList,
                new VHttpRequestCallBack() {

                    @Override
                    public void onResult(Object object) {
                        vProgressDialog.dismissProgressDlg();

                        JsonLoginEntity entity = (JsonLoginEntity) object;

                        // Success stores the refreshed uid and sign and closes the screen. Error
                        // code "1001" forces a re-login. Any other error shows the message and
                        // stores the login info only if the response carries it.
                        if (entity.getStatus().equals("success")) {

                            // 保存登录信息
                            LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(), entity.getLogin().getSign());
                            Alert("投稿成功");
                            finish();
                        } else if (entity.getError_code().equals("1001")) {
                            Alert(entity.getError_message());

                            // 重新登录
                            LoginInfoManager.ReLogin(ContributeGalleryActivity.this);
                        } else {
                            Alert(entity.getError_message());
                            if (entity.getLogin() != null) {
                                LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(), entity.getLogin().getSign());
                            }

                        }

                    }
                });
    }

    /**
     * Loads the primary classes under the chosen topid. The caller has already shown the dialog,
     * so results fill it in place.
     */
    private void httpPrimaryClass() {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.ContributeCartoonMainClass(topid, new VHttpRequestCallBack() {

            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                ContrubutePrimaryClassJsonEntity entity = (ContrubutePrimaryClassJsonEntity) object;
                if (entity.getStatus().equals("success")) {
                    common_dialog_list.setAdapter(primaryClassAdapter);
                    primaryClassAdapter.setData(entity.getData());
                } else {
                    ContributeGalleryActivity.this.Alert(entity.getError_message());
                }
            }
        });
    }

    // 搜索
    private void httpSearch(String key) {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        // Results replace the primary adapter's data, the same as in httpPrimaryClass, so a search
        // hit is picked or opened through the same onItemClick path.
        VHttpRequestHelper.ContributeCartoonSearch(topid, key, new VHttpRequestCallBack() {

            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                ContrubutePrimaryClassJsonEntity entity = (ContrubutePrimaryClassJsonEntity) object;
                if (entity.getStatus().equals("success")) {
                    common_dialog_list.setAdapter(primaryClassAdapter);
                    primaryClassAdapter.setData(entity.getData());
                } else {
                    ContributeGalleryActivity.this.Alert(entity.getError_message());
                }
            }
        });
    }

    // 图片上传
    private void httpUpLoad(final String filePath) {

        // Uploads one file per call. filePath is final so the callback can add it to the list
        // after the upload succeeds.
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.upLoadFile(LoginInfoManager.getLoginUid(), LoginInfoManager.getLoginSign(), filePath, new VHttpRequestCallBack() {

            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();

                UploadJsonEntity entity = (UploadJsonEntity) object;
                // Both lists grow only here and only together, so index i in each refers to the
                // same image. For example, after uploading a then b, the lists are [a, b] and
                // [urlA, urlB].
                if (entity.getStatus().equals("success")) {

                    filePathList.add(filePath);
                    uploadAdapter.setData(filePathList);

                    imageUrlList.add(entity.getData().getFile());

                    contribute_cartoon_count.setText("您已上传" + filePathList.size() + "张图片");
                } else {
                    Alert(entity.getError_message());
                }
            }
        });
    }

    /**
     * The returned content Uri is turned into a file path and uploaded immediately. Other request
     * codes and cancelled picks fall through to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constant.INTENT_ALBUM && resultCode == RESULT_OK) {
            // 获得图片的uri
            Uri originalUri = data.getData();

            String filePath = ImageUtils.getPathFromAlbum(ContributeGalleryActivity.this, originalUri);

            httpUpLoad(filePath);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The one ListView serves both pickers, so the adapter it currently holds identifies which
     * picker was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getAdapter() == mainClassAdapter) {

            // Positions other than 0 and 1 leave topid unchanged. Choosing another main class
            // keeps the earlier primary class text and classID.
            if (position == 0) {
                topid = "12";
            } else if (position == 1) {
                topid = "732";
            }
            contribute_cartoon_main_class.setText(mainClassAdapter.getItem(position));
            // Clearing empties the adapter, so the next opening starts from a refilled list.
            mainClassAdapter.clear();
            dialog.dismiss();

        } else if (parent.getAdapter() == primaryClassAdapter) {

            // An item with sons replaces the list with its sons and keeps the dialog open. One
            // with null or empty sons is a leaf, whose name and tid are stored. For example,
            // tapping an entry with 3 sons shows those 3, and tapping one of them that has none
            // finishes the choice.
            if (primaryClassAdapter.getItem(position).getSons() != null && primaryClassAdapter.getItem(position).getSons().size() > 0) {
                primaryClassAdapter.setData(primaryClassAdapter.getItem(position).getSons());
            } else {

                contribute_cartoon_primary_class.setText(primaryClassAdapter.getItem(position).getTypename());
                classID = primaryClassAdapter.getItem(position).getTid();
                primaryClassAdapter.clear();
                dialog.dismiss();
            }
        }
    }

    /**
     * The grid shows filePathList, so the grid position is also the index in imageUrlList.
     * Removing it from both lists keeps them aligned: from [a, b], removing 0 leaves [b] and
     * [urlB]. Nothing is sent to the server.
     */
    @Override
    public void onCloseEvent(int position) {
        imageUrlList.remove(position);
        filePathList.remove(position);
        uploadAdapter.setData(filePathList);
        contribute_cartoon_count.setText("您已上传" + filePathList.size() + "张图片");
    }
}
