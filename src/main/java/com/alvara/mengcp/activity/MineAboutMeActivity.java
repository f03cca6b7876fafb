/*
 * Shows three tabs of content related to the user, each backed by a fragment, with a row of title
 * views and an indicator bar under them. onCreate sets up the title bar first. It then builds the
 * fragment and title lists, whose indices match, and selects tab 0. Only after that does it size
 * the indicator to a third of the screen width. Every tab change goes through tabSelected, which
 * uses currentTabIndex as shared state to swap the visible fragment, recolour the titles and move
 * the indicator.
 */
package com.alvara.mengcp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.mengcp.R;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.common.Constant;
import com.alvara.mengcp.fragment.MineAboutMeCommentFragment;
import com.alvara.mengcp.fragment.MineAboutMeTeaseFragment;
import com.alvara.mengcp.fragment.MineAboutMeTopicFragment;
import com.alvara.mengcp.utils.SmallUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的——和我相关
 *
 */
@ContentView(R.layout.activity_mine_about_me)
public class MineAboutMeActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.common_title_center_tv)
	private TextView common_title_center_tv;

	@ViewInject(R.id.mine_aboutme_title01)
	private TextView mine_aboutme_title01;

	@ViewInject(R.id.mine_aboutme_title02)
	private TextView mine_aboutme_title02;

	@ViewInject(R.id.mine_aboutme_title03)
	private TextView mine_aboutme_title03;

	@ViewInject(R.id.mine_aboutme_indicate_linear)
	private LinearLayout mine_aboutme_indicate_linear;

	@ViewInject(R.id.common_title_left_iv)
	private ImageView common_title_left_iv;

	private List<TextView> titleList;
	// Tab内容的数据源
	private List<Fragment> fragmentList;
	/**
	 * -1 means no fragment is shown yet, so the first tabSelected call has nothing to hide.
	 */
	private int currentTabIndex = -1;// 当前Fragment的index

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		init();
		// Runs after tabSelected(0), which leaves the indicator invisible with a zero left margin,
		// so sizing it afterwards does not misplace it.
		initIndicate();
	}

	private void init() {
		// Fragment order must match titleList order and the indices passed in onClick, because
		// tabSelected uses one position for both lists.
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new MineAboutMeTopicFragment());
		fragmentList.add(new MineAboutMeCommentFragment());
		fragmentList.add(new MineAboutMeTeaseFragment());

		titleList = new ArrayList<TextView>();
		titleList.add(mine_aboutme_title01);
		titleList.add(mine_aboutme_title02);
		titleList.add(mine_aboutme_title03);

		mine_aboutme_title01.setOnClickListener(this);
		mine_aboutme_title02.setOnClickListener(this);
		mine_aboutme_title03.setOnClickListener(this);
		tabSelected(0);
	}

	private void initViews() {
		common_title_center_tv.setVisibility(View.VISIBLE);
		common_title_center_tv.setText("和我相关");
		common_title_left_iv.setVisibility(View.VISIBLE);
	}

	@Event(value = { R.id.common_title_left_iv })
	private void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left_iv:
			finish();
			break;

		default:
			break;
		}
	}

	// 修改指示条的长度
	private void initIndicate() {
		// 更改游标的长度
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mine_aboutme_indicate_linear
				.getLayoutParams();
		// For example, a 1080-pixel-wide screen gives a 360-pixel bar.
		params.width = SmallUtil.getScreenWidth(this) / 3;// 手机屏幕宽度 / 标签数。
		mine_aboutme_indicate_linear.setLayoutParams(params);
	}

	/**
	 * 切换Fragment
	 */
	private void tabSelected(int position) {
		if (position == 0) {
			mine_aboutme_indicate_linear.setVisibility(View.INVISIBLE);
		} else {
			mine_aboutme_indicate_linear.setVisibility(View.VISIBLE);
		}

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (currentTabIndex >= 0) {
			ft.hide(fragmentList.get(currentTabIndex));// 隐藏当前Fragment
		}
		// Each fragment is added to the container only on its first selection; later selections
		// just show it again, so it is not recreated on tab switches.
		if (!fragmentList.get(position).isAdded()) {
			ft.add(R.id.fragment_container, fragmentList.get(position));
		}
		ft.show(fragmentList.get(position)).commitAllowingStateLoss();// 显示目标Tab

		currentTabIndex = position;// 更新目标tab为当前tab

		for (TextView t : titleList) {
			t.setTextColor(getResources().getColor(
					R.color.content_cartoon_title_text));
		}

		titleList.get(position).setTextColor(
				getResources().getColor(R.color.content_cartoon_title_pink_text));

		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mine_aboutme_indicate_linear
				.getLayoutParams();
		// Uses the bar's laid-out width, so once the third-of-screen width has taken effect each
		// tab shifts it by one bar: at 360 pixels, tab 2 gets a 720-pixel margin.
		ll.leftMargin = mine_aboutme_indicate_linear.getWidth() * position;
		mine_aboutme_indicate_linear.setLayoutParams(ll);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_aboutme_title01:
			tabSelected(0);
			break;
		case R.id.mine_aboutme_title02:
			tabSelected(1);
			break;
		case R.id.mine_aboutme_title03:
			tabSelected(2);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constant.INTENT_RELOGIN) {
			// Any result other than RESULT_OK for the re-login closes this screen.
			if (resultCode != RESULT_OK)
				finish();
		}
	}

}
