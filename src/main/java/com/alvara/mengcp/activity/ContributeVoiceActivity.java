/*
 * Collects a voice-actor contribution and submits it. The user picks a primary category from a
 * dialog list fetched from the server, chooses original or reprint, fills in a title and text, and
 * may attach images. Each picked album image is uploaded first. On success its returned file name
 * is kept in a list index-aligned with the local paths, and an [img=.../] tag is appended to the
 * text box. Closing a thumbnail removes both entries and the tag. Submitting checks the fields in
 * a fixed order, then posts them with the stored uid and sign and updates those credentials from
 * the reply.
 */
package com.alvara.mengcp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.mengcp.R;
import com.alvara.mengcp.adapter.CommonUploadImageGVAdapter;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.common.Configs;
import com.alvara.mengcp.common.Constant;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.customview.CommonAdapter;
import com.alvara.mengcp.customview.CustomGridView;
import com.alvara.mengcp.customview.ViewHolder;
import com.alvara.mengcp.entity.ContrubutePrimaryClassEntity;
import com.alvara.mengcp.entity.ContrubutePrimaryClassJsonEntity;
import com.alvara.mengcp.entity.JsonLoginEntity;
import com.alvara.mengcp.entity.UploadDataEntity;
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
 * 描述:投声
 */
@ContentView(R.layout.activity_contribute_voice)
public class ContributeVoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener,CommonUploadImageGVAdapter.OnCloseListener {

    /**
     * 公共标题中间textview
     */
    @ViewInject(R.id.common_title_center_tv)
    private TextView common_title_center_tv;
    /**
     * 左侧返回按钮图标
     */
    @ViewInject(R.id.common_title_left_iv)
    private ImageView common_title_left_iv;
    /**
     * Label for the chosen primary category. checkNull treats an empty label as no category
     * chosen, but the id actually sent is classID.
     */
    @ViewInject(R.id.contribute_article_primary_class)
    private TextView contribute_article_primary_class;
    /**
     * 来源:1原创,2转载
     */
    private int source = 1;
    /**
     * Selection indicators for the original (01) and reprint (02) options; onclick toggles them
     * together with the source field.
     */
    @ViewInject(R.id.contribute_article_source_iv01)
    private ImageView contribute_article_source_iv01;
    @ViewInject(R.id.contribute_article_source_iv02)
    private ImageView contribute_article_source_iv02;
    /**
     * Holds the reprint author and source inputs; it is shown when reprint is picked and hidden
     * when original is picked.
     */
    @ViewInject(R.id.contribute_article_reprint_linear)
    private LinearLayout contribute_article_reprint_linear;
    /**
     * 下列弹出框
     */
    private Dialog dialog;
    /**
     * Views inside dialog, looked up in initDialog. The title is set each time the dialog opens,
     * and the list gets its adapter only after a successful category fetch.
     */
    private TextView common_dialog_title;
    private ListView common_dialog_list;
    /**
     * 一级分类的adapter
     */
    private CommonAdapter<ContrubutePrimaryClassEntity> primaryClassAdapter;
    /**
     * 转载内容编辑
     */
    @ViewInject(R.id.contribute_article_reprint_resource_et)
    private EditText contribute_article_reprint_resource_et;
    @ViewInject(R.id.contribute_article_reprint_author_et)
    private EditText contribute_article_reprint_author_et;
    @ViewInject(R.id.contribute_article_title_et)
    private EditText contribute_article_title_et;
    @ViewInject(R.id.contribute_article_cgv)
    private CustomGridView contribute_article_cgv;
    /**
     * Thumbnail adapter for uploaded images; close clicks come back through onCloseEvent with the
     * item position.
     */
    private CommonUploadImageGVAdapter uploadAdapter;
    @ViewInject(R.id.contribute_article_input_et)
    private EditText contribute_article_input_et;
    /**
     * 上传的图片
     */
    private List<String> filePathList;
    /**
     * Server results for each upload, index-aligned with filePathList. Entry i holds the returned
     * file name used in the tag for path i, so both lists must always be added to and removed from
     * together.
     */
    private List<UploadDataEntity> uploadDataEntityList;
    @ViewInject(R.id.contribute_article_upload_message)
    private TextView contribute_article_upload_message;
    /**
     * classID
     */
    private String classID = "";

    /**
     * Modal loading indicator shown before each request and dismissed first in every callback.
     */
    private VProgressDialog  vProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init creates dialog, which initDialog then configures, so initDialog must run after init
        // or it would use a null dialog.
        init();
        initViews();
        initDialog();
    }


    private void init() {
        vProgressDialog = new VProgressDialog(this);
        filePathList = new ArrayList<>();
        uploadDataEntityList = new ArrayList<>();
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        // Each row of the category list shows only the entry's type name. The list starts empty
        // and is filled by httpPrimaryClass.
        primaryClassAdapter = new CommonAdapter<ContrubutePrimaryClassEntity>(this, new ArrayList<ContrubutePrimaryClassEntity>(), R.layout.item_contribute_common_list) {
            @Override
            public void convert(ViewHolder helper, ContrubutePrimaryClassEntity item) {
                helper.setText(R.id.item_contribute_common_title, item.getTypename());
            }
        };
        // Starts with no thumbnails; httpUpLoad and onCloseEvent replace its data with
        // filePathList.
        uploadAdapter = new CommonUploadImageGVAdapter(this,new ArrayList<String>());
        uploadAdapter.setOnCloseListener(this);
        contribute_article_cgv.setAdapter(uploadAdapter);
    }

    private void initViews() {
        common_title_center_tv.setVisibility(View.VISIBLE);
        common_title_center_tv.setText("声优投稿");
        common_title_left_iv.setVisibility(View.VISIBLE);
        contribute_article_source_iv01.setSelected(true);
    }

    private void initDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_contribute_list, null);
        common_dialog_title = (TextView) dialogView.findViewById(R.id.common_dialog_title);
        common_dialog_list = (ListView) dialogView.findViewById(R.id.common_dialog_list);
        common_dialog_list.setOnItemClickListener(this);
        // Full-width, wrap-height content. Tapping outside closes the dialog without changing the
        // current selection.
        dialog.setContentView(dialogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Event(value = {R.id.common_title_left_iv, R.id.contribute_article_source_linear01, R.id.contribute_article_source_linear02, R.id.contribute_article_primary_class, R.id.contribute_cartoon_commit, R.id.common_tip_red, R.id.article_image_upload})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.common_title_left_iv:
                finish();
                break;
            case R.id.common_tip_red:
                // Opens the contribution tutorial in the in-app web view; the page path is
                // appended to the configured web prefix.
                startActivity(new Intent(ContributeVoiceActivity.this, CommonWebViewActivity.class).putExtra("title", "投稿教程").putExtra("url", Configs.WEB_PRE + "publish/study"));
                break;
            case R.id.article_image_upload:
                // The picked image comes back through onActivityResult and is uploaded there.
                SmallUtil.openAlbum(this);
                break;
            case R.id.contribute_article_primary_class://初级分类
                common_dialog_title.setText("初级分类");
                // The dialog opens at once and its list fills when the request returns. Each tap
                // on the label fetches the categories again.
                dialog.show();
                httpPrimaryClass();
                break;
            case R.id.contribute_article_source_linear01:
                contribute_article_source_iv01.setSelected(true);
                contribute_article_source_iv02.setSelected(false);
                // Choosing original only hides the reprint fields; their text is kept and still
                // passed on commit, though checkNull requires it only when source is 2.
                source = 1;
                contribute_article_reprint_linear.setVisibility(View.GONE);
                break;
            case R.id.contribute_article_source_linear02:
                contribute_article_source_iv01.setSelected(false);
                contribute_article_source_iv02.setSelected(true);
                source = 2;
                contribute_article_reprint_linear.setVisibility(View.VISIBLE);
                break;
            case R.id.contribute_cartoon_commit: //提交
                checkNull();
                break;
        }
    }

    /**
     * 检测必填项是否为空
     */
    private void checkNull() {
        // Checks run in this order: category, title, then author and reprint source (for reprints
        // only), then content. Only the first failure is alerted and focused, and no request is
        // sent. The local source holds the reprint-source text, while this.source is the
        // original/reprint flag.
        String title = contribute_article_title_et.getText().toString();
        String source = contribute_article_reprint_resource_et.getText().toString();
        String author = contribute_article_reprint_author_et.getText().toString();
        String inputText = contribute_article_input_et.getText().toString();

        if (TextUtils.isEmpty(contribute_article_primary_class.getText().toString())) {
            Alert("请选择初级分类");
        } else if (TextUtils.isEmpty(title)) {
            Alert("请输入标题");
            contribute_article_title_et.requestFocus();
        } else if (this.source == 2 && TextUtils.isEmpty(author)) {
            Alert("请输入作者");
            contribute_article_reprint_author_et.requestFocus();
        } else if (this.source == 2 && TextUtils.isEmpty(source)) {
            Alert("请输入转载来源");
            contribute_article_reprint_resource_et.requestFocus();
        } else if (TextUtils.isEmpty(inputText)) {
            Alert("请输入内容");
            contribute_article_input_et.requestFocus();
        } else {
            httpCommit(title,author,source,inputText);
        }
    }

    /**
     * The flag this.source is sent as text ("1" or "2") together with classID and the texts; the
     * parameter source is the reprint-source text. On success the returned uid and sign replace
     * the stored ones before the screen closes.
     */
    private void httpCommit(String title, String author, String source, String inputText) {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.contributeCommit(LoginInfoManager.getLoginUid(),LoginInfoManager.getLoginSign(),""+ this.source, classID, title, source, author, inputText, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                JsonLoginEntity loginEntity = (JsonLoginEntity) object;
                if (loginEntity.getStatus().equals("success")) {
                    LoginInfoManager.saveLoginInfo(loginEntity.getLogin().getUid(), loginEntity.getLogin().getSign());
                    Alert("投稿成功");
                    finish();
                } else {
                    // Error code "1001" shows the message and sends the user to log in again. Any
                    // other error shows its message and keeps the credentials from the reply when
                    // one is included.
                    if (loginEntity.getError_code().equals("1001")) {
                        Alert(loginEntity.getError_message());
                        LoginInfoManager.ReLogin(ContributeVoiceActivity.this);
                    } else {
                        Alert(loginEntity.getError_message());
                        if (loginEntity.getLogin() != null)
                            LoginInfoManager.saveLoginInfo(loginEntity.getLogin().getUid(), loginEntity.getLogin().getSign());
                    }
                }
            }
        });
    }

    private void httpPrimaryClass() {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.ContributeVoiceClass(new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                ContrubutePrimaryClassJsonEntity jsonEntity = (ContrubutePrimaryClassJsonEntity) object;
                if (jsonEntity.getStatus().equals("success")) {
                    // The adapter is attached here rather than in initDialog, so the list stays
                    // empty until categories arrive; setData replaces any earlier rows.
                    common_dialog_list.setAdapter(primaryClassAdapter);
                    primaryClassAdapter.setData(jsonEntity.getData());
                } else {
                    Alert(jsonEntity.getError_message());
                }
            }
        });
    }

    /**
     * 上传图片
     */
    private void httpUpLoad(final String filePath) {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.upLoadFile(LoginInfoManager.getLoginUid(), LoginInfoManager.getLoginSign(), filePath, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                UploadJsonEntity jsonEntity = (UploadJsonEntity) object;
                Log.e("上传图片后返回数据", Instance.gson.toJson(jsonEntity));
                if (jsonEntity.getStatus().equals("success")) {
                    // Both lists grow together, so index i in each refers to the same image. For a
                    // returned file x, the text "[img=x/]" is appended at the end of the content,
                    // not at the cursor.
                    uploadDataEntityList.add(jsonEntity.getData());
                    filePathList.add(filePath);
                    uploadAdapter.setData(filePathList);
                    contribute_article_input_et.append("[img=" + jsonEntity.getData().getFile() + "/]");
                    // The count shown is the number of images currently attached.
                    contribute_article_upload_message.setText("您已上传" + filePathList.size() + "张图片");
                } else {
                    Alert(jsonEntity.getError_message());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful album pick is handled. The returned content URI is turned into a file
        // path before upload.
        if (requestCode == Constant.INTENT_ALBUM && resultCode == RESULT_OK) {
            httpUpLoad(ImageUtils.getPathFromAlbum(this, data.getData()));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checking the adapter's identity means only category rows change the selection. The
        // chosen entry's tid becomes classID and its name fills the label.
        if (parent.getAdapter() == primaryClassAdapter) {
            contribute_article_primary_class.setText(primaryClassAdapter.getItem(position).getTypename());
            classID = primaryClassAdapter.getItem(position).getTid();
            dialog.dismiss();
        }
    }


    @Override
    public void onCloseEvent(int position) {
        // The path is removed first, but the matching upload entity is read before it is removed
        // below, because its file name builds the tag to strip. replace removes every identical
        // tag, and setText rewrites the whole box. Example: closing position 1 of three images
        // drops the second upload's tag and updates the message to 2 images.
        filePathList.remove(position);
        uploadAdapter.setData(filePathList);
        String content = contribute_article_input_et.getText().toString();
        content = content.replace("[img=" + uploadDataEntityList.get(position).getFile() + "/]", "");
        contribute_article_input_et.setText(content);
        uploadDataEntityList.remove(position);
        contribute_article_upload_message.setText("您已上传" + filePathList.size() + "张图片");
    }
}
