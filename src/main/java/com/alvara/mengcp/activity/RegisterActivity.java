/*
 * Registration form that checks the username, password and repeated password in that order, and
 * stops at the first field that is empty. When the two passwords match, it sends the registration
 * request behind a progress dialog. A "success" reply closes the screen; any other reply shows the
 * server's error message.
 */
package com.alvara.mengcp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.alvara.mengcp.R;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.entity.JsonEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.utils.VProgressDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity{

    @ViewInject(R.id.common_title_left_iv)
    private ImageView common_title_left_iv;

    @ViewInject(R.id.common_title_center_tv)
    private TextView common_title_center_tv;

    @ViewInject(R.id.register_uername_et)
    private EditText register_uername_et;

    @ViewInject(R.id.register_password_et)
    private EditText register_password_et;

    @ViewInject(R.id.register_password_again_et)
    private EditText register_password_again_et;

    /**
     * Created in init and used by httpRegister, so init must have run before the register button
     * can be handled.
     */
    private VProgressDialog vProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initViews();
        init();
    }

    private void init() {
        vProgressDialog = new VProgressDialog(this);
    }

    private void initViews(){
        common_title_center_tv.setVisibility(View.VISIBLE);
        common_title_center_tv.setText("注册");
        common_title_left_iv.setVisibility(View.VISIBLE);
    }

    /**
     * xUtils routes clicks on the back icon and on the register button to this method.
     */
    @Event(value ={R.id.common_title_left_iv,R.id.register_button_tv})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.common_title_left_iv:
                finish();
                break;
            case R.id.register_button_tv:
                checkNull();
                break;
            default:
                break;
        }
    }

    /**
     * 验证空值
     */
    private void checkNull() {
        String username = register_uername_et.getText().toString();
        String password = register_password_et.getText().toString();
        String password_again = register_password_again_et.getText().toString();
        // Each empty field shakes for 700 ms, takes focus and shows its own prompt, and only the
        // first empty field is reported.
        if (TextUtils.isEmpty(username)){
            YoYo.with(Techniques.Shake).duration(700).playOn(register_uername_et);
            register_uername_et.requestFocus();
            Alert("请输入用户名");
        }else if (TextUtils.isEmpty(password)){
            YoYo.with(Techniques.Shake).duration(700).playOn(register_password_et);
            register_password_et.requestFocus();
            Alert("请输入密码");
        }else if (TextUtils.isEmpty(password_again)){
            YoYo.with(Techniques.Shake).duration(700).playOn(register_password_again_et);
            register_password_again_et.requestFocus();
            Alert("请再次输入密码");
        }else if (!password.equals(password_again)){
            Alert("两次输入密码不一致");
        }else{
            httpRegister(username,password);
        }
    }

    /**
     * 注册请求
     */
    private void httpRegister(String username, String password) {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        // The password is passed twice, as both password and confirmation, because checkNull has
        // already made sure the two entries are equal.
        VHttpRequestHelper.register(username,password,password, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                // The callback's object is turned into a string by concatenation and parsed with
                // the shared Gson into a JsonEntity.
                JsonEntity entity = Instance.gson.fromJson(object+"",JsonEntity.class);
                if (entity.getStatus().equals("success")){
                    finish();
                }else{
                    Alert(entity.getError_message());
                }
            }
        });
    }
}
