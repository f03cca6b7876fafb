/*
 * Stores the login state in the "LoginInfo" preferences file and gates screens on it. The file
 * holds three values: the uid, the sign and the user's JSON. isLogin reads two of them, and both
 * checkLogin forms and the Activity form of ReLogin build on isLogin or reset it. When the user is
 * not logged in, the login screen is opened for a result, so the caller's onActivityResult sees
 * the return.
 */
package com.alvara.mengcp.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.alvara.mengcp.activity.LoginActivity;
import com.alvara.mengcp.base.BaseApplication;
import com.alvara.mengcp.common.Constant;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.entity.UserInfoJsonEntity;
import com.alvara.mengcp.eventbus.ReLoginEvent;

import de.greenrobot.event.EventBus;

/**
 * 登录信息保存
 */
public class LoginInfoManager{

    public static String getLoginUid(){
        SharedPreferences share = BaseApplication.getInstance().getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        return share.getString("login_uid", "");
    }

    public static String getLoginSign(){
        SharedPreferences share = BaseApplication.getInstance().getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        return share.getString("login_sign", "");
    }

    public static boolean saveLoginInfo(String uid, String sign){
        SharedPreferences share = BaseApplication.getInstance().getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        // Two separate commits run here; if the first fails, && skips the second and the sign is
        // not written.
        return share.edit().putString("login_uid", uid).commit() && share.edit().putString("login_sign", sign).commit();
    }

    public static UserInfoJsonEntity getLoginInfo(){
        SharedPreferences share = BaseApplication.getInstance().getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        return Instance.gson.fromJson(share.getString("login_json", ""), UserInfoJsonEntity.class);
    }

    public static boolean saveLoginInfo(String str){
        SharedPreferences share = BaseApplication.getInstance().getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        return share.edit().putString("login_json", str).commit();
    }

    public static boolean isLogin(){
        // Logged in means the user JSON parses to an entity and the uid is not "-1"; an unset uid
        // ("") still passes when the JSON exists.
        return getLoginInfo() != null && !getLoginUid().equals("-1");
    }

    public static boolean checkLogin(Activity activity){
        if( !isLogin() ){
            Toast.makeText(activity, "请登录账号", Toast.LENGTH_SHORT).show();
            // The request code INTENT_FORRESULT_UPDATE lets the caller tell this return apart from
            // other results.
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), Constant.INTENT_FORRESULT_UPDATE);
            return false;
        }
        return true;
    }

    public static boolean checkLogin(Fragment fragment){
        if( !isLogin() ){
            Toast.makeText(fragment.getActivity(), "请登录账号", Toast.LENGTH_SHORT).show();
            // Started through the fragment so the fragment's own onActivityResult gets the result.
            fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), Constant.INTENT_FORRESULT_UPDATE);
            return false;
        }
        return true;
    }

    public static void ReLogin(Activity activity){      //需要重新登录
        // Setting uid to "-1" is what makes isLogin false; the stored user JSON is left as it was.
        saveLoginInfo("-1", "");
        // Listeners of ReLoginEvent are told before the login screen opens.
        EventBus.getDefault().post(new ReLoginEvent(0));
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), Constant.INTENT_RELOGIN);
    }

    public static void ReLogin(Fragment fragment){      //需要重新登录
        // This form only opens the login screen; it does not reset the uid or post a ReLoginEvent.
        fragment.startActivityForResult(new Intent(fragment.getContext(), LoginActivity.class), Constant.INTENT_RELOGIN);
    }
}
