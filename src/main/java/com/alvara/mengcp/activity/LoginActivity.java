/*
 * Signs the user in with a name and password. Once both fields are non-empty a login request is
 * sent. On success, the returned user info is saved whole as JSON and also as its uid and sign, a
 * relogin event is posted on the event bus, and the screen finishes with RESULT_OK. Failures show
 * the server's error message, and the title bar offers back and a link to registration.
 */
package com.alvara.mengcp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.alvara.mengcp.R;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.entity.UserInfoJsonEntity;
import com.alvara.mengcp.eventbus.ReLoginEvent;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.VProgressDialog;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述:登录
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    /**
     * 登录名
     */
    @ViewInject(R.id.login_uername_et)
    private EditText login_uername_et;
    /**
     * 密码
     */
    @ViewInject(R.id.login_password_et)
    private EditText login_password_et;
    /**
     * 标题示
     */
    @ViewInject(R.id.common_title_center_tv)
    private TextView common_title_center_tv;
    /**
     * 标题右侧按钮
     */
    @ViewInject(R.id.common_title_right_tv)
    private TextView common_title_right_tv;

    /**
     * Values last read by checkInput; httpLogin sends these fields rather than reading the inputs
     * again.
     */
    private String user, password;
    /**
     * 网络请求进度
     */
    private VProgressDialog vProgressDialog;

    /**
     * 返回按钮
     */
    @ViewInject(R.id.common_title_left_iv)
    private ImageView common_title_left_iv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // vProgressDialog is created in init, after initViews; it is first needed only when a
        // login request starts.
        initViews();
        init();
    }

    private void init() {
        vProgressDialog = new VProgressDialog(LoginActivity.this);
    }

    private void initViews() {
        common_title_center_tv.setVisibility(View.VISIBLE);
        common_title_center_tv.setText("登录");
        common_title_right_tv.setVisibility(View.VISIBLE);
        common_title_right_tv.setText("注册");
        common_title_left_iv.setVisibility(View.VISIBLE);
    }


    @Event(value = {R.id.login_button_tv,R.id.common_title_left_iv,R.id.common_title_right_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_button_tv://登录
                checkInput();
                break;
            case R.id.common_title_left_iv:
                finish();
                break;
            case R.id.common_title_right_tv:
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
                break;
        }
    }

    /**
     * 检测用户名密码
     */
    private void checkInput() {
        user = login_uername_et.getText().toString();
        password = login_password_et.getText().toString();
        // The name is checked before the password. An empty field shakes for 700 ms, shows a
        // prompt and takes focus, and no request is sent.
        if (isEmpty(user)) {
            YoYo.with(Techniques.Shake).duration(700).playOn(login_uername_et);
            Alert("请输入用户名");
            login_uername_et.requestFocus();
        } else if (isEmpty(password)) {
            YoYo.with(Techniques.Shake).duration(700).playOn(login_password_et);
            Alert("请输入密码");
            login_password_et.requestFocus();
        } else {
            httpLogin();
        }
    }

    /**
     * 登录
     */
    private void httpLogin() {
        vProgressDialog.showProgressDlg(R.string.common_loading);
        VHttpRequestHelper.login(user, password, new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                vProgressDialog.dismissProgressDlg();
                UserInfoJsonEntity loginEntity = (UserInfoJsonEntity) object;
                // Only status "success" counts. Any other status shows the server's error message
                // and leaves the screen open for another try.
                if (loginEntity.getStatus().equals("success")) {
                    login(loginEntity);
                } else {
                    Alert(loginEntity.getError_message());
                }
            }
        });
    }

    /**
     * 登录
     */
    private void login(UserInfoJsonEntity login) {
        // Stores the full user info, then the uid/sign pair separately; the contribution screen
        // reads that pair through getLoginUid and getLoginSign for its requests.
        LoginInfoManager.saveLoginInfo(Instance.gson.toJson(login));
        LoginInfoManager.saveLoginInfo(login.getLogin().getUid(),login.getLogin().getSign());
        // ReLoginEvent(1) notifies event-bus subscribers of the new login. The result is set
        // before finish so it reaches a caller that started this screen for a result.
        EventBus.getDefault().post(new ReLoginEvent(1));
        setResult(RESULT_OK);
        finish();
    }
}
