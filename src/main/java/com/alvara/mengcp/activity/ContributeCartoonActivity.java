/*
 * Collects a comic submission: the user marks it as original or reprint, picks a main category
 * from a fixed two-entry list and a primary category fetched or searched from the server, uploads
 * album images one at a time, and then submits. A single Dialog with one ListView serves both
 * category pickers, and the adapter attached to it decides how onItemClick reads a tap. Uploaded
 * images are tracked in two index-aligned lists: local paths for the grid and server file names
 * for the commit request. Login uid and sign come from LoginInfoManager and are saved again from
 * commit responses.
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
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.common.Configs;
import com.alvara.mengcp.common.Constant;
import com.alvara.mengcp.customview.CommonAdapter;
import com.alvara.mengcp.customview.CustomGridView;
import com.alvara.mengcp.customview.ViewHolder;
import com.alvara.mengcp.entity.ContrubutePrimaryClassEntity;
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
 * 投稿漫画
 */
@ContentView(R.layout.activity_contribute_cartoon)
public class ContributeCartoonActivity extends BaseActivity implements AdapterView.OnItemClickListener,CommonUploadImageGVAdapter.OnCloseListener{
    /** 标题 */
    @ViewInject(R.id.common_title_center_tv)
    private TextView common_title_center_tv;

    /** 返回 */
    @ViewInject(R.id.common_title_left_iv)
    private ImageView common_title_left_iv;

    /** 投稿来源1 */
    @ViewInject(R.id.contribute_article_source_iv01)
    private ImageView contribute_article_source_iv01;
    /** 投稿来源2 */
    @ViewInject(R.id.contribute_article_source_iv02)
    private ImageView contribute_article_source_iv02;


    /** 输入搜索分类内容 */
    @ViewInject(R.id.contribute_cartoon_input_et)
    private EditText contribute_cartoon_input_et;

    /** 主分类 */
    @ViewInject(R.id.contribute_cartoon_main_class)
    private TextView contribute_cartoon_main_class;

    /** 初级分类*/
    @ViewInject(R.id.contribute_cartoon_primary_class)
    private TextView contribute_cartoon_primary_class;

    /** 漫画显示CGV*/
    @ViewInject(R.id.contribute_cartoon_cgv)
    private CustomGridView contribute_cartoon_cgv;

    /** 文章标题 */
    @ViewInject(R.id.contribute_title_et)
    private EditText contribute_title_et;

    /** 转载 */
    @ViewInject(R.id.contribute_article_reprint_linear)
    private LinearLayout contribute_article_reprint_linear;

    /** 作者 */
    @ViewInject(R.id.contribute_reprint_author_et)
    private EditText contribute_reprint_author_et;
    /** 转载资源 */
    @ViewInject(R.id.contribute_reprint_resource_et)
    private EditText contribute_reprint_resource_et;

    /** 已上传 */
    @ViewInject(R.id.contribute_cartoon_count)
    private TextView contribute_cartoon_count;
    /** 转载链接 */
    @ViewInject(R.id.contribute_article_reprint_resource_et)
    private EditText contribute_article_reprint_resource_et;

    /** 图片列表 */
    private List<String> imageUrlList;
    /**
     * Local paths shown in the grid, kept index-aligned with imageUrlList: each successful upload
     * appends to both lists and each close removes the same index from both, so grid tile i always
     * matches server file i.
     */
    private List<String> filePathList;

    /**
     * Grid adapter that is handed filePathList after every change, so the tiles follow the
     * local-path list.
     */
    private CommonUploadImageGVAdapter uploadAdapter;


    /** 投稿来源字段 */
    private int source = 1;


    /** 分类选择列表 */
    private ListView common_dialog_list;

    /** 分类对话框标题 */
    private TextView common_dialog_title;

    /** 主分类列表 */
    private List<String> cartoonMainClassList;
    /** 主分类适配器 */
    private CommonAdapter<String> mainClassAdapter;
    /** 初级分类适配器 */
    private CommonAdapter<ContrubutePrimaryClassEntity> primaryClassAdapter;
    /** 对话框 */
    private Dialog dialog;

    /**
     * Shown before each request and dismissed as the first step of that request's callback.
     */
    private VProgressDialog vProgressDialog;

    /** 主分类Id*/
    private String topid = "";
    /** classid */
    private String classID = "";


    /**
     * initDialog must run after init, because it calls setContentView on the Dialog that init
     * creates; in the other order dialog would still be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initViews();
        initDialog();
    }
    /**
     * Inflates the picker layout once and keeps its title and list for reuse by both pickers; the
     * activity is the item listener, the content spans the full width, and a touch outside the
     * dialog cancels it.
     */
    private void initDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_contribute_list, null);
        common_dialog_title = (TextView)v.findViewById(R.id.common_dialog_title);
        common_dialog_list = (ListView)v.findViewById(R.id.common_dialog_list);
        common_dialog_list.setOnItemClickListener(this);
        dialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Creates the lists, dialog, progress dialog and adapters before any click or callback can use
     * them.
     */
    private void init() {
        imageUrlList = new ArrayList<>();
        filePathList = new ArrayList<>();
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        vProgressDialog = new VProgressDialog(this);

        cartoonMainClassList = new ArrayList<>();
        cartoonMainClassList.add("同人漫画");
        cartoonMainClassList.add("有条漫画");
        // Starts empty and receives cartoonMainClassList only when the main picker opens; it is
        // cleared after a choice, so each opening loads it again.
        mainClassAdapter = new CommonAdapter<String>(this, new ArrayList<String>(), R.layout.item_contribute_common_list) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setText(R.id.item_contribute_common_title,item);

            }
        };

        // Shared by the category fetch and the keyword search, so a tap is handled the same way
        // whichever request filled it.
        primaryClassAdapter = new CommonAdapter<ContrubutePrimaryClassEntity>(this, new ArrayList<ContrubutePrimaryClassEntity>(), R.layout.item_contribute_common_list) {
            @Override
            public void convert(ViewHolder helper, ContrubutePrimaryClassEntity item) {
                helper.setText(R.id.item_contribute_common_title, item.getTypename());
            }
        };

        // Starts empty; this activity is the close listener, so removing a tile also removes its
        // entry from both lists.
        uploadAdapter = new CommonUploadImageGVAdapter(this, new ArrayList<String>());
        uploadAdapter.setOnCloseListener(this);
        contribute_cartoon_cgv.setAdapter(uploadAdapter);

    }
    private void initViews() {
        common_title_center_tv.setVisibility(View.VISIBLE);
        common_title_center_tv.setText("漫画投稿");
        common_title_left_iv.setVisibility(View.VISIBLE);

        // Original is preselected to match the initial source of 1.
        contribute_article_source_iv01.setSelected(true);
    }


    /**
     * xUtils routes clicks on each listed view id to this method.
     */
    @Event({R.id.contribute_article_source_linear01,R.id.contribute_article_source_linear02,R.id.article_image_upload,R.id.contribute_cartoon_commit,
            R.id.contribute_cartoon_main_class,R.id.contribute_cartoon_search,R.id.contribute_cartoon_primary_class,R.id.common_tip_red,
            R.id.common_title_left_iv})
    private void onclick(View v){
        switch (v.getId()){
            case R.id.common_title_left_iv:
                finish();
                break;
            // Original hides the reprint fields, but whatever text they hold is still passed to
            // the commit.
            case R.id.contribute_article_source_linear01://原创
                contribute_article_source_iv01.setSelected(true);
                contribute_article_source_iv02.setSelected(false);
                source = 1;
                contribute_article_reprint_linear.setVisibility(View.GONE);
                break;
            case R.id.contribute_article_source_linear02://转载
                contribute_article_source_iv01.setSelected(false);
                contribute_article_source_iv02.setSelected(true);
                source = 2;
                contribute_article_reprint_linear.setVisibility(View.VISIBLE);
                break;
            case R.id.article_image_upload:
                SmallUtil.openAlbum(this);
                break;
            case R.id.contribute_cartoon_commit://提交
                // Submission goes through validation; httpCommit is only reached from checkNull.
                checkNull();

                break;
            case R.id.contribute_cartoon_main_class://主分类
                common_dialog_title.setText("主分类");
                // Attaching mainClassAdapter here is what lets onItemClick recognise a tap as a
                // main-category choice.
                common_dialog_list.setAdapter(mainClassAdapter);
                mainClassAdapter.setData(cartoonMainClassList);
                dialog.show();

                break;
            case R.id.contribute_cartoon_search://搜索按钮
                String searchStr = contribute_cartoon_input_et.getText().toString().trim();
                if(TextUtils.isEmpty(searchStr)){
                    Alert("搜索内容不能为空");
                }else{
                    // The dialog opens at once; httpSearch puts the results into its list when the
                    // response arrives.
                    dialog.show();
                    httpSearch(searchStr);
                }
                break;
            case R.id.contribute_cartoon_primary_class://初级分类
                common_dialog_title.setText("初级分类");
                // topid is set only by choosing a main category, so the primary list cannot be
                // fetched before that.
                if(TextUtils.isEmpty(topid)){
                    Alert("请选择主分类");
                }else{
                    dialog.show();
                    httpPrimaryClass();
                }
                break;
            case R.id.common_tip_red://投稿教程
                // Opens the tutorial page in the web view, built from Configs.WEB_PRE plus a fixed
                // path.
                startActivity(new Intent(this, CommonWebViewActivity.class).putExtra("title", "投稿教程").putExtra("url", Configs.WEB_PRE + "publish/study"));
                break;
        }
    }

    /**
     * Checks fields in a fixed order (main category, primary category, title, then author and
     * source for reprints) and stops at the first empty one, so only one alert shows at a time.
     * For example, a reprint with a title but no author shows the author message and focuses that
     * field without sending anything.
     */
    private void checkNull() {
        //提交数据校验相关数据
        String MainClass = contribute_cartoon_main_class.getText().toString();
        String PrimaryClass = contribute_cartoon_primary_class.getText().toString();
        String title = contribute_title_et.getText().toString();
        String resource = contribute_reprint_resource_et.getText().toString();
        String author = contribute_reprint_author_et.getText().toString();

        if(TextUtils.isEmpty(MainClass)){
            Alert("请选择主分类");
        }else if(TextUtils.isEmpty(PrimaryClass)) {
            Alert("请选择初级分类");
        }else if(TextUtils.isEmpty(title)){
            Alert("请输入标题");
            contribute_title_et.requestFocus();
        }else {
            if(source == 2){//转载验证
                if(TextUtils.isEmpty(author)){
                    Alert("请输入作者");
                    contribute_reprint_author_et.requestFocus();
                }else if(TextUtils.isEmpty(resource)){
                    Alert("请输入转载来源");
                    contribute_reprint_resource_et.requestFocus();
                }else{
                    httpCommit(title,resource,author);
                }
            }else{
                httpCommit(title,resource,author);
            }
        }
    }

    /**
     * 漫画投稿请求
     * @param title    标题
     * @param resource 转载来源
     * @param author   作者
     */
    private void httpCommit(final String title, String resource, String author) {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        // Sends source as a string, classID of the chosen leaf category, and imageUrlList, meaning
        // server file names rather than local paths.
        VHttpRequestHelper.contributeCommit(LoginInfoManager.getLoginUid(), LoginInfoManager.getLoginSign(), "" + source, classID, title, resource, author, imageUrlList, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                JsonLoginEntity jsonLoginEntity = (JsonLoginEntity)object;
                // On success the uid and sign from the response are saved before the screen
                // closes, so later requests use them.
                if(jsonLoginEntity.getStatus().equals("success")){
                    LoginInfoManager.saveLoginInfo(jsonLoginEntity.getLogin().getUid(), jsonLoginEntity.getLogin().getSign());
                    Alert("投稿成功");
                    finish();
                }else{
                    // Error code "1001" opens LoginActivity with request code 22; onActivityResult
                    // here acts only on the album code, so that result just passes to super.
                    if (jsonLoginEntity.getError_code().equals("1001")) {//登录失效
                        Alert(jsonLoginEntity.getError_message());
                        startActivityForResult(new Intent(ContributeCartoonActivity.this, LoginActivity.class), 22);
                    } else {
                        Alert(jsonLoginEntity.getError_message());
                        // For other errors the login is saved only when the response carries one.
                        if(jsonLoginEntity.getLogin() != null){
                            LoginInfoManager.saveLoginInfo(jsonLoginEntity.getLogin().getUid(),jsonLoginEntity.getLogin().getSign());
                        }

                    }
                }
            }
        });
    }

    /**
     * 初级分类请求
     */
    private void httpPrimaryClass(){
        vProgressDialog.showProgressDlg(R.string.common_loading);
        // Fetches the primary categories under topid; on success primaryClassAdapter replaces
        // whatever adapter the shared dialog list had.
        VHttpRequestHelper.ContributeCartoonMainClass(topid, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                ContrubutePrimaryClassJsonEntity primaryClassJsonEntity = (ContrubutePrimaryClassJsonEntity)object;
                if(primaryClassJsonEntity.getStatus().equals("success")){
                    common_dialog_list.setAdapter(primaryClassAdapter);
                    primaryClassAdapter.setData(primaryClassJsonEntity.getData());
                }else{
                    Alert(primaryClassJsonEntity.getError_message());
                }
            }
        });
    }
    /**
     * 初级分类搜索请求
     */
    private void httpSearch(String keyword){
        vProgressDialog.showProgressDlg(R.string.common_loading);
        // Sends topid together with the keyword and handles the reply exactly as httpPrimaryClass
        // does.
        VHttpRequestHelper.ContributeCartoonSearch(topid, keyword, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                ContrubutePrimaryClassJsonEntity primaryClassJsonEntity = (ContrubutePrimaryClassJsonEntity) object;
                if (primaryClassJsonEntity.getStatus().equals("success")) {
                    common_dialog_list.setAdapter(primaryClassAdapter);
                    primaryClassAdapter.setData(primaryClassJsonEntity.getData());
                } else {
                    Alert(primaryClassJsonEntity.getError_message());
                }
            }
        });
    }




    /**
     * 图片上传请求
     * @param file 本地图片路径
     */
    private void httpUpLoad(final String file){
        // Uploads one file per request; the lists change only on success, so a failed upload
        // leaves the grid and the count as they were.
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.upLoadFile(LoginInfoManager.getLoginUid(),LoginInfoManager.getLoginSign(),file,new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                UploadJsonEntity uploadJsonEntity = (UploadJsonEntity)object;
                if(uploadJsonEntity.getStatus().equals("success")){

                    // Both lists grow by one on each success, which keeps their indexes aligned;
                    // after two successful uploads the counter shows 2.
                    filePathList.add(file);
                    uploadAdapter.setData(filePathList);
                    imageUrlList.add(uploadJsonEntity.getData().getFile());
                    contribute_cartoon_count.setText("您已上传" + filePathList.size() + "张图片");
                }else{
                    Alert(uploadJsonEntity.getError_message());
                }
            }
        });
    }


    /**
     * 照片选择之后
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on an album pick that returned RESULT_OK; the Uri is resolved to a file path
        // and uploaded at once.
        if (requestCode == Constant.INTENT_ALBUM && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String file = ImageUtils.getPathFromAlbum(this, uri);
            httpUpLoad(file);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分类列表的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The reference to the attached adapter tells the two pickers apart.
        if(parent.getAdapter() == mainClassAdapter){
            // Position 0 maps to "12" and position 1 to "732", matching the order of the two
            // entries added in init.
            if(position == 0){
                topid = "12";
            }else if(position == 1){
                topid = "732";
            }
            contribute_cartoon_main_class.setText(mainClassAdapter.getItem(position));
            // Clearing the list means the next opening shows it empty until the picker reloads it.
            mainClassAdapter.clear();
            dialog.dismiss();
        }else if(parent.getAdapter() == primaryClassAdapter){
            // An entry with sons replaces the list with those sons and leaves the dialog open, so
            // the user drills down level by level; only a leaf sets the shown name and classID.
            // For example, tapping a parent with three sons shows those three.
            if(primaryClassAdapter.getItem(position).getSons() != null && primaryClassAdapter.getItem(position).getSons().size() > 0){
                primaryClassAdapter.setData(primaryClassAdapter.getItem(position).getSons());
            }else{
                contribute_cartoon_primary_class.setText(primaryClassAdapter.getItem(position).getTypename());
                classID = primaryClassAdapter.getItem(position).getTid();
                primaryClassAdapter.clear();
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onCloseEvent(int position) {
        // Removes the same index from both lists, then refreshes the grid and the count; with
        // three images, closing position 1 leaves two and the text shows 2.
        imageUrlList.remove(position);
        filePathList.remove(position);
        uploadAdapter.setData(filePathList);
        contribute_cartoon_count.setText("您已上传" + filePathList.size() + "张图片");
    }
}
