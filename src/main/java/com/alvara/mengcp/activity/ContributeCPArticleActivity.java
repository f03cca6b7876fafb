/*
 * An Android screen for submitting an article. The user picks a primary category from a pop-up
 * list loaded over HTTP, chooses original or reprint, fills in a title and content (plus author
 * and source for reprints), and submits. onCreate builds the progress dialog, the category dialog
 * and its adapter. Clicks reach onclick through the xUtils @Event binding. A tapped category
 * stores its id in classID, which httpCommit later sends along with the form fields.
 */
package com.alvara.mengcp.activity;

import android.app.Dialog;
import android.content.Intent;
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
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.common.Configs;
import com.alvara.mengcp.customview.CommonAdapter;
import com.alvara.mengcp.customview.ViewHolder;
import com.alvara.mengcp.entity.ContrubutePrimaryClassEntity;
import com.alvara.mengcp.entity.ContrubutePrimaryClassJsonEntity;
import com.alvara.mengcp.entity.JsonLoginEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.VProgressDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_contribute_cp_article)
public class ContributeCPArticleActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    @ViewInject(R.id.common_title_center_tv)
    private TextView common_title_center_tv;
    @ViewInject(R.id.common_title_left_iv)
    private ImageView common_title_left_iv;
    @ViewInject(R.id.contribute_article_primary_class)
    private TextView contribute_article_primary_class;
    @ViewInject(R.id.contribute_article_source_iv01)
    private ImageView contribute_article_source_iv01;
    @ViewInject(R.id.contribute_article_source_iv02)
    private ImageView contribute_article_source_iv02;
    @ViewInject(R.id.contribute_article_reprint_linear)
    private LinearLayout contribute_article_reprint_linear;
    @ViewInject(R.id.contribute_article_title_et)
    private EditText contribute_article_title_et;
    @ViewInject(R.id.contribute_article_reprint_resource_et)
    private EditText contribute_article_reprint_resource_et;
    @ViewInject(R.id.contribute_article_reprint_author_et)
    private EditText contribute_article_reprint_author_et;
    @ViewInject(R.id.contribute_article_input_et)
    private EditText contribute_article_input_et;

    /**
     * These two views live in the dialog layout, not the activity layout, so initDialog looks them
     * up by hand instead of having them injected.
     */
    private TextView common_dialog_title;
    private ListView common_dialog_list;
    //原创1，转载2
    private int source = 1;
    /**
     * Starts empty and is refilled by each successful category fetch.
     */
    private CommonAdapter<ContrubutePrimaryClassEntity> primaryClassAdapter;
    /**
     * Stays empty until a category is tapped. checkNull tests the displayed category text, not
     * this field.
     */
    private String classID = "";

    private VProgressDialog vProgressDialog;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before initDialog, because initDialog configures the Dialog instance that
        // init creates.
        init();
        initViews();
        initDialog();
    }

    private void init(){
        vProgressDialog = new VProgressDialog(this);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        // Each row shows only the entity's typename in the item layout.
        primaryClassAdapter = new CommonAdapter<ContrubutePrimaryClassEntity>(this,new ArrayList<ContrubutePrimaryClassEntity>(),R.layout.item_contribute_common_list){
            @Override
            public void convert(ViewHolder helper, ContrubutePrimaryClassEntity item) {
                helper.setText(R.id.item_contribute_common_title,item.getTypename());
            }
        };
    }

    private void initViews(){
        common_title_center_tv.setVisibility(View.VISIBLE);
        common_title_center_tv.setText("同人文投稿");
        common_title_left_iv.setVisibility(View.VISIBLE);

        contribute_article_source_iv01.setSelected(true);
    }

    private void initDialog(){
        // Inflated with no parent because the view becomes the dialog's whole content.
        View dialogView = LayoutInflater.from(ContributeCPArticleActivity.this).inflate(R.layout.dialog_contribute_list, null);
        common_dialog_title = (TextView) dialogView.findViewById(R.id.common_dialog_title);
        common_dialog_list = (ListView) dialogView.findViewById(R.id.common_dialog_list);
        // The activity handles list taps itself, and onItemClick checks which adapter the tap came
        // from.
        common_dialog_list.setOnItemClickListener(this);
        //设置布局
        dialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        //这设置进入和隐藏动画
        dialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
        // Tapping outside closes the dialog and leaves the current category unchanged.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Event({R.id.contribute_article_primary_class,R.id.contribute_article_source_linear01,R.id.contribute_article_source_linear02,
            R.id.contribute_cartoon_commit ,R.id.common_tip_red,R.id.common_title_left_iv})
    private void onclick(View v) {
        switch(v.getId()){
            case R.id.contribute_article_primary_class:
                // The dialog opens immediately and the list is fetched afterwards, so every
                // opening triggers a new request.
                common_dialog_title.setText("初级分类");
                dialog.show();
                httpPrimaryClass();
                break;
            case R.id.contribute_article_source_linear01:
                // The two source options are exclusive: picking one deselects the other and
                // toggles the reprint fields' visibility.
                contribute_article_source_iv01.setSelected(true);
                contribute_article_source_iv02.setSelected(false);
                source = 1;
                // Hiding the reprint fields does not clear them, and httpCommit still sends their
                // text when source is 1.
                contribute_article_reprint_linear.setVisibility(View.GONE);
                break;
            case R.id.contribute_article_source_linear02:
                contribute_article_source_iv01.setSelected(false);
                contribute_article_source_iv02.setSelected(true);
                source = 2;
                contribute_article_reprint_linear.setVisibility(View.VISIBLE);
                break;
            case R.id.contribute_cartoon_commit:{
                checkNull();
                break;
            }
            case R.id.common_tip_red:
                // Opens the submission tutorial in the in-app web view, with the URL built from
                // Configs.WEB_PRE.
                startActivity(new Intent(this,CommonWebViewActivity.class)
                        .putExtra("title","投稿教程")
                        .putExtra("url", Configs.WEB_PRE+"publish/study"));
                break;
            case R.id.common_title_left_iv:{
                finish();
                break;
            }
        }
    }

    /**
     * Checks run in this order: category, title, then author and source (reprint only), then
     * content. The first empty field raises an alert, takes focus where it is an input, and stops
     * the submit. TextUtils.isEmpty treats whitespace-only text as filled.
     */
    private void checkNull(){
        String titleStr = contribute_article_title_et.getText().toString();
        String sourceStr = contribute_article_reprint_resource_et.getText().toString();
        String authorStr = contribute_article_reprint_author_et.getText().toString();
        String contentStr = contribute_article_input_et.getText().toString();
        if(TextUtils.isEmpty(contribute_article_primary_class.getText().toString())){
            Alert("请选择初级分类");
            return;
        }
        if(TextUtils.isEmpty(titleStr)){
            Alert("请输入标题");
            contribute_article_title_et.requestFocus();
            return;
        }
        if(source ==2){
            if(TextUtils.isEmpty(authorStr)){
                Alert("请输入作者");
                contribute_article_reprint_author_et.requestFocus();
                return;
            }
            if(TextUtils.isEmpty(sourceStr)){
                Alert("请输入转载来源");
                contribute_article_reprint_resource_et.requestFocus();
                return;
            }
        }
        if(TextUtils.isEmpty(contentStr)){
            Alert("请输入内容");
            contribute_article_input_et.requestFocus();
            return;
        }
        httpCommit(titleStr,authorStr,sourceStr,contentStr);
    }

    private void httpCommit(String titleStr,String authorStr,String sourceStr,String contentStr){
        // The progress dialog stays up until the callback dismisses it.
        vProgressDialog.showProgressDlg(R.string.common_loading);
        // The helper takes source before author, the reverse of this method's own parameter order,
        // so the arguments are swapped here on purpose.
        VHttpRequestHelper.contributeCommit(LoginInfoManager.getLoginUid(), LoginInfoManager.getLoginSign(),""+source,classID,
                titleStr, sourceStr, authorStr, contentStr,new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                JsonLoginEntity jsonLoginEntity = (JsonLoginEntity) object;
                // On success the response's uid and sign replace the stored login before the
                // screen closes. This branch reads getLogin() without the null check used in the
                // error branch.
                if(jsonLoginEntity.getStatus().equals("success") ){
                    LoginInfoManager.saveLoginInfo(jsonLoginEntity.getLogin().getUid(), jsonLoginEntity.getLogin().getSign());
                    finish();
                    Alert("投稿成功");

                }else{
                    // Error code "1001" shows the server message and then starts the re-login
                    // flow.
                    if(jsonLoginEntity.getError_code().equals("1001")) {
                        Alert(jsonLoginEntity.getError_message());
                        LoginInfoManager.ReLogin(ContributeCPArticleActivity.this);
                    }
                    else {
                        Alert(jsonLoginEntity.getError_message());
                        // For other errors, login info is refreshed only when the response carries
                        // it.
                        if(jsonLoginEntity.getLogin()!=null)
                            LoginInfoManager.saveLoginInfo(jsonLoginEntity.getLogin().getUid(), jsonLoginEntity.getLogin().getSign());
                    }
                }
            }
        });
    }

    private void httpPrimaryClass(){
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.ContributeCPArticleClass(new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                ContrubutePrimaryClassJsonEntity jsonEntity = (ContrubutePrimaryClassJsonEntity) object;
                // The adapter is attached only after a successful response, and setData replaces
                // the rows from any earlier fetch.
                if(jsonEntity.getStatus().equals("success")){
                    common_dialog_list.setAdapter(primaryClassAdapter);
                    primaryClassAdapter.setData(jsonEntity.getData());
                }
                else{
                    Alert(jsonEntity.getError_message());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The identity check limits handling to taps on the category list.
        if(parent.getAdapter() == primaryClassAdapter){
            contribute_article_primary_class.setText(primaryClassAdapter.getItem(position).getTypename());
            // The chosen entity's tid becomes classID and is sent with the submission.
            classID = primaryClassAdapter.getItem(position).getTid();
            dialog.dismiss();
        }

    }
}
