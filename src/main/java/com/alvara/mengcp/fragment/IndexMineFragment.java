/*
 * "Mine" screen: shows the user's profile when logged in, or a prompt to log in when not, and
 * sends taps to login and sub-pages. setText fills the logged-in layout from a MyCoverEntity, and
 * autoLogin and the non-1 branch of onEventMainThread both set the logged-out layout. initViews
 * fills from the cached profile only when LoginInfoManager reports a login and cached info exists.
 * When a ReLoginEvent with msg 1 arrives, httpMyCover fetches the profile with the stored uid and
 * sign, redraws the views, and saves the login and profile locally.
 */
package com.alvara.mengcp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.mengcp.R;
import com.alvara.mengcp.activity.LoginActivity;
import com.alvara.mengcp.activity.MineAboutMeActivity;
import com.alvara.mengcp.activity.MineMessageActivity;
import com.alvara.mengcp.activity.MineMyMedalActivity;
import com.alvara.mengcp.activity.MineOffLineActivity;
import com.alvara.mengcp.activity.MineOnLookActivity;
import com.alvara.mengcp.activity.MineSettingActivity;
import com.alvara.mengcp.base.BaseFragment;
import com.alvara.mengcp.common.Constant;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.entity.MyCoverEntity;
import com.alvara.mengcp.eventbus.ReLoginEvent;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.SmallUtil;
import com.alvara.mengcp.utils.VProgressDialog;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的主页
 */
@ContentView(R.layout.fragment_index_mine)
public class IndexMineFragment extends BaseFragment {


    @ViewInject(R.id.common_title_center_tv)
    private TextView common_title_center_tv;
    @ViewInject(R.id.index_mine_head_iv)
    private ImageView index_mine_head_iv;
    @ViewInject(R.id.index_mine_new_message_iv)
    private ImageView index_mine_new_message_iv;
    @ViewInject(R.id.index_mine_nick_tv)
    private TextView index_mine_nick_tv;
    @ViewInject(R.id.index_mine_level_tv)
    private TextView index_mine_level_tv;
    @ViewInject(R.id.index_mine_badge_tv)
    private TextView index_mine_badge_tv;
    @ViewInject(R.id.index_mine_point_tv)
    private TextView index_mine_point_tv;
    @ViewInject(R.id.index_mine_money_tv)
    private TextView index_mine_money_tv;
    @ViewInject(R.id.index_mine_sex_iv)
    private ImageView index_mine_sex_iv;
    @ViewInject(R.id.index_mine_point_linear)
    private LinearLayout index_mine_point_linear;
    @ViewInject(R.id.index_mine_money_linear)
    private LinearLayout index_mine_money_linear;
    @ViewInject(R.id.index_mine_badge_linear)
    private LinearLayout index_mine_badge_linear;
    @ViewInject(R.id.index_mine_medal_linear)
    private LinearLayout index_mine_medal_linear;
    @ViewInject(R.id.index_mine_medal_viewgroup)
    private ViewGroup index_mine_medal_viewgroup;

    private VProgressDialog vProgressDialog;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is paired with unregister in onDestroyView, so ReLoginEvent is received
        // only while this view exists.
        EventBus.getDefault().register(this);
        init();
        initViews();
    }

    /**
     * 用本地保存的用户信息显示，没有则显示未登录状态
     */
    private void autoLogin(){
        // A non-null cached entity gets the full profile layout; null gets the logged-out layout
        // below.
        MyCoverEntity entity = SmallUtil.getUserInfo();
        if (entity !=null){
            setText(entity);
        }else{
            index_mine_nick_tv.setVisibility(View.VISIBLE);
            index_mine_level_tv.setVisibility(View.GONE);
            index_mine_badge_tv.setVisibility(View.GONE);
            index_mine_point_linear.setVisibility(View.GONE);
            index_mine_money_linear.setVisibility(View.GONE);
            // 男女标识
            index_mine_sex_iv.setVisibility(View.GONE);
            // 勋章
            index_mine_badge_linear.setVisibility(View.GONE);
            index_mine_new_message_iv.setVisibility(View.GONE);
            index_mine_head_iv.setBackgroundResource(R.mipmap.btn_user_login);
            index_mine_nick_tv.setTextColor(getResources().getColor(R.color.common_white));
            index_mine_nick_tv.setText("点击头像登录");
            x.image().bind(index_mine_head_iv,"",
                    Instance.circleNoCacheOptions);
            // 勋章群
            index_mine_medal_linear.setVisibility(View.GONE);
        }
    }

    /**
     * 自动登录的请求
     */
    private void httpMyCover(){
        // The request uses the stored uid and sign, and the callback casts its result to
        // MyCoverEntity.
        VHttpRequestHelper.myCover(LoginInfoManager.getLoginUid(),LoginInfoManager.getLoginSign(), new VHttpRequestCallBack() {
            @Override
            public void onResult(Object object) {
                MyCoverEntity entity = (MyCoverEntity)object;
                // On "success", the views are redrawn, the returned uid and sign replace the
                // stored ones, and the whole entity is saved as JSON through Instance.gson.
                if(entity.getStatus().equals("success")){
                    setText(entity);
                    LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(),entity.getLogin().getSign());
                    SmallUtil.saveUserInfo(Instance.gson.toJson(entity));
                }else {
                    // Error code "1001" shows the message and sends the user through
                    // LoginInfoManager.ReLogin. Any other error also shows the message, and saves
                    // uid and sign only if the response carries login data.
                    if(entity.getError_code().equals("1001")){
                        Alert(entity.getError_message());
                        LoginInfoManager.ReLogin(getActivity());
                    }else{
                        Alert(entity.getError_message());
                        if(entity.getLogin()!=null){
                            LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(),entity.getLogin().getSign());
                        }
                    }
                }
            }
        });
    }

    private void initViews(){
        common_title_center_tv.setVisibility(View.VISIBLE);
        common_title_center_tv.setText("我的");
        // Both checks are needed: a login flag without cached info, or cached info without a
        // login, leaves the title-only view.
        if(LoginInfoManager.isLogin() && SmallUtil.getUserInfo()!=null){
            setText(SmallUtil.getUserInfo());
        }
    }

    private void init() {
        vProgressDialog = new VProgressDialog(getContext());
    }

    @Event({R.id.index_mine_head_iv, R.id.index_mine_medal_hsv,
            R.id.index_mine_linear01, R.id.index_mine_linear02,
            R.id.index_mine_linear03, R.id.index_mine_linear04,
            R.id.index_mine_linear05,R.id.index_mine_medal_linear})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_mine_head_iv:
                // Tapping the avatar opens login only when logged out; when logged in, the tap
                // does nothing.
                if(!LoginInfoManager.isLogin()){
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), Constant.INTENT_FORRESULT_UPDATE);
                }
                break;
            case R.id.index_mine_medal_hsv:// 跳转我的勋章
                startActivity(new Intent(getActivity(), MineMyMedalActivity.class));
                break;
            case R.id.index_mine_medal_linear:// 跳转我的勋章
                startActivity(new Intent(getActivity(), MineMyMedalActivity.class));
                break;
            case R.id.index_mine_linear01:// 关于我
                // 判断一下是否登录，未登录的去登录
                if (LoginInfoManager.checkLogin(getActivity())){
                    startActivity(new Intent(getActivity(), MineAboutMeActivity.class));
                }
                break;
            case R.id.index_mine_linear02:// 我的消息
                if (LoginInfoManager.checkLogin(getActivity())){
                    startActivity(new Intent(getActivity(), MineMessageActivity.class));
                }
                break;
            case R.id.index_mine_linear03:// 我的收藏
                if (LoginInfoManager.checkLogin(getActivity())){
                    startActivity(new Intent(getActivity(), MineOnLookActivity.class));
                }
                break;
            case R.id.index_mine_linear04:// 离线下载
                startActivity(new Intent(getActivity(), MineOffLineActivity.class));
                break;
            case R.id.index_mine_linear05:// 设置
                if (LoginInfoManager.checkLogin(getActivity())){
                    // Settings is opened for a result with the same request code used for login.
                    startActivityForResult(new Intent(getActivity(), MineSettingActivity.class), Constant.INTENT_FORRESULT_UPDATE);
                }
                break;
        }
    }

    private void setText(MyCoverEntity entity){
        index_mine_nick_tv.setVisibility(View.VISIBLE);
        index_mine_level_tv.setVisibility(View.VISIBLE);
        index_mine_badge_tv.setVisibility(View.VISIBLE);
        index_mine_point_linear.setVisibility(View.VISIBLE);
        index_mine_money_linear.setVisibility(View.VISIBLE);
        // 男女标识
        index_mine_sex_iv.setVisibility(View.VISIBLE);
        // 勋章
        index_mine_badge_linear.setVisibility(View.VISIBLE);
        // The message count arrives as a string and is parsed; for example, "3" shows the
        // new-message dot and "0" hides it. A non-numeric value makes parseInt throw
        // NumberFormatException.
        if(Integer.parseInt(entity.getData().getMessage())>0){
            index_mine_new_message_iv.setVisibility(View.VISIBLE);
        }else{
            index_mine_new_message_iv.setVisibility(View.GONE);
        }
        // The logged-in oval background replaces the login button image before the header URL is
        // bound.
        index_mine_head_iv.setBackgroundResource(R.drawable.shape_oval_index_mine_head);
        x.image().bind(index_mine_head_iv,toString(entity.getData().getHeader()),
                Instance.circleNoCacheOptions);
        index_mine_nick_tv.setTextColor(getResources().getColor(R.color.index_mine_nick_text));
        index_mine_nick_tv.setText(toString(entity.getData().getNick()));
        // A sex of "1" shows the male icon, and any other value shows the female icon.
        if(entity.getData().getSex().equals("1")){
            index_mine_sex_iv.setImageResource(R.mipmap.icon_cartoon_details_man);
        }else{
            index_mine_sex_iv.setImageResource(R.mipmap.icon_cartoon_details_woman);
        }
        // The level gets a "Lv." prefix; for example, level "5" displays as "Lv.5".
        index_mine_level_tv.setText("Lv."+toString(entity.getData().getLevel()));
        index_mine_badge_tv.setText(toString(entity.getData().getBadge().getTitle()));
        index_mine_point_tv.setText(toString(entity.getData().getIntegral()));
        // The "颗" suffix is appended after toString, so it is shown alone when money is missing.
        index_mine_money_tv.setText(toString(entity.getData().getMoney())+"颗");
        // 勋章群
        index_mine_medal_linear.setVisibility(View.VISIBLE);
        // Old medal icons are cleared first, so calling setText again does not stack duplicates.
        index_mine_medal_viewgroup.removeAllViews();
        if(!isEmpty(entity.getData().getMedals())){
            for(int i = 0; i < entity.getData().getMedals().size(); i++){
                ImageView medalImage = new ImageView(getContext());
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                // Each medal icon is 50dp wide and as tall as the container, and is added in list
                // order.
                imageParams.width = SmallUtil.dip2px(getContext(),50f);
                medalImage.setLayoutParams(imageParams);
                x.image().bind(medalImage,entity.getData().getMedals().get(i).getIcon(),
                        Instance.gifOptions);
                index_mine_medal_viewgroup.addView(medalImage);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onEventMainThread(ReLoginEvent event){
        // msg 1 triggers a fresh profile request; any other value returns the screen to the
        // logged-out prompt with the profile fields hidden.
        if (event.getMsg() == 1){
            httpMyCover();
        }else{
            LoginInfoManager.isLogin();
            index_mine_nick_tv.setVisibility(View.VISIBLE);
            index_mine_level_tv.setVisibility(View.GONE);
            index_mine_badge_tv.setVisibility(View.GONE);
            index_mine_point_linear.setVisibility(View.GONE);
            index_mine_money_linear.setVisibility(View.GONE);
            // 男女标识
            index_mine_sex_iv.setVisibility(View.GONE);
            // 勋章
            index_mine_badge_linear.setVisibility(View.GONE);
            index_mine_new_message_iv.setVisibility(View.GONE);
            index_mine_head_iv.setBackgroundResource(R.mipmap.btn_user_login);
            index_mine_nick_tv.setTextColor(getResources().getColor(R.color.common_white));
            index_mine_nick_tv.setText("点击头像登录");
            x.image().bind(index_mine_head_iv,"",
                    Instance.circleNoCacheOptions);
            // 勋章群
            index_mine_medal_linear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because unregistering happens when the view is destroyed, a re-created view registers
        // again in onViewCreated.
        EventBus.getDefault().unregister(this);
    }
}
