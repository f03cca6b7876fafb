/*
 * Contribution menu: sets the title bar texts and sends taps on five option rows and the right
 * title label to matching screens. onViewCreated runs the empty init and then initViews. xUtils'
 * @Event routes every listed view id to onClick, and the switch chooses the activity to open by
 * id.
 */
package com.alvara.mengcp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvara.mengcp.R;
import com.alvara.mengcp.activity.CommonWebViewActivity;
import com.alvara.mengcp.activity.ContributeArticleActivity;
import com.alvara.mengcp.activity.ContributeCPArticleActivity;
import com.alvara.mengcp.activity.ContributeCartoonActivity;
import com.alvara.mengcp.activity.ContributeGalleryActivity;
import com.alvara.mengcp.activity.ContributeVoiceActivity;
import com.alvara.mengcp.base.BaseFragment;
import com.alvara.mengcp.common.Configs;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_index_contribute)
public class IndexContributeFragment extends BaseFragment {


    @ViewInject(R.id.common_title_center_tv)
    private TextView common_title_center_tv;

    @ViewInject(R.id.common_title_right_tv)
    private TextView common_title_right_tv;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initViews();
    }

    private void initViews(){
        // Both title views are made visible here, because the shared title layout may start with
        // them hidden.
        common_title_center_tv.setVisibility(View.VISIBLE);
        common_title_center_tv.setText("投稿选择");
        common_title_right_tv.setVisibility(View.VISIBLE);
        common_title_right_tv.setText("投稿教程");
    }


    private void init() {

    }

    /**
     * Any id listed here but missing from the switch would do nothing when tapped.
     */
    @Event({R.id.contribute_linear01, R.id.contribute_linear02, R.id.contribute_linear03,
            R.id.contribute_linear04, R.id.contribute_linear05, R.id.common_title_right_tv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.contribute_linear01:// 图文
                startActivity(new Intent(getActivity(), ContributeArticleActivity.class));
                break;
            case R.id.contribute_linear02:// 漫画
                startActivity(new Intent(getActivity(), ContributeCartoonActivity.class));
                break;
            case R.id.contribute_linear03:// 图片
                startActivity(new Intent(getActivity(), ContributeGalleryActivity.class));
                break;
            case R.id.contribute_linear04:
                startActivity(new Intent(getActivity(), ContributeCPArticleActivity.class));
                break;
            case R.id.contribute_linear05:
                startActivity(new Intent(getActivity(), ContributeVoiceActivity.class));
                break;
            case R.id.common_title_right_tv:
                // The tutorial page is opened with two string extras: "title", and "url", which is
                // Configs.WEB_PRE plus the path publish/study.
                startActivity(new Intent(getActivity(), CommonWebViewActivity.class)
                        .putExtra("title","投稿教程").putExtra("url", Configs.WEB_PRE+"publish/study"));
                break;
        }
    }
}
