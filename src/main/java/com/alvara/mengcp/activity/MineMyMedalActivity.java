/*
 * Shows the signed-in user's medal screen with two tabs: the user's own medals with profile stats,
 * and the full medal list. Each tab change clears the shared grid adapter and sends one request
 * chosen by titlePosition. Every reply callback saves the uid and sign the server sends back, and
 * code "1001" sends the user to log in again. Grid cells can claim a medal or toggle one's
 * visibility, which reloads the list. Tapping a cell opens a reusable detail dialog. A successful
 * claim makes onDestroy post a ReLoginEvent.
 */
package com.alvara.mengcp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.mengcp.R;
import com.alvara.mengcp.adapter.MyMedalGridviewAdapter;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.entity.JsonLoginEntity;
import com.alvara.mengcp.entity.MedalEntity;
import com.alvara.mengcp.entity.MedalJsonEntity;
import com.alvara.mengcp.entity.MineAllMedalJsonEntity;
import com.alvara.mengcp.eventbus.ReLoginEvent;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.SmallUtil;
import com.alvara.mengcp.utils.VProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_medal)
public class MineMyMedalActivity extends BaseActivity implements
		MyMedalGridviewAdapter.OnSelectListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.common_title_left_iv)
	private ImageView common_title_left_iv;
	@ViewInject(R.id.common_title_center_tv)
	private TextView common_title_center_tv;

	@ViewInject(R.id.mine_medal_title01)
	private TextView mine_medal_title01;
	@ViewInject(R.id.mine_medal_title02)
	private TextView mine_medal_title02;
	@ViewInject(R.id.mine_medal_indicate_linear)
	private LinearLayout mine_medal_indicate_linear;
	@ViewInject(R.id.mine_mymedal_cgv)
	private GridView mine_mymedal_cgv;
	@ViewInject(R.id.mine_mymedal_head_iv)
	private ImageView mine_mymedal_head_iv;
	@ViewInject(R.id.mine_mymedal_money_tv)
	private TextView mine_mymedal_money_tv;
	@ViewInject(R.id.mine_mymedal_integral_tv)
	private TextView mine_mymedal_integral_tv;
	@ViewInject(R.id.mine_mymedal_rank_tv)
	private TextView mine_mymedal_rank_tv;
	@ViewInject(R.id.mine_mymedal_nick_tv)
	private TextView mine_mymedal_nick_tv;
	@ViewInject(R.id.mine_mymedal_badge_tv)
	private TextView mine_mymedal_badge_tv;
	@ViewInject(R.id.mine_mymedal_theme_tv)
	private TextView mine_mymedal_theme_tv;
	/**
	 * Tab labels in tab order, so a list index equals the tab position given to tabSelected.
	 */
	private List<TextView> titleViewList;
	/**
	 * Current tab: 0 for my medals, 1 for all medals. Reply callbacks compare against it to drop
	 * replies for a tab the user has left.
	 */
	private int titlePosition = 0;
	private int page = 0;
	private MyMedalGridviewAdapter myMedalGridviewAdapter;
	private VProgressDialog vProgressDialog;
	/**
	 * Set only after a medal is claimed. onDestroy reads it to decide whether to post an event.
	 */
	private boolean isChange = false;// 是否改变
	/**
	 * Built in init and filled in initDialog. onItemClick and showVDialog both reuse this one
	 * dialog by overwriting its views.
	 */
	private Dialog dialog;
	private ImageView dialog_medal_image;
	private TextView dialog_medal_title;
	private TextView dialog_medal_msg;
	private TextView dialog_medal_way;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: init creates the dialog that initDialog later fills. initViews needs only
		// the injected title views.
		initViews();
		init();
		initIndicate();
		initDialog();
	}

	private void init() {
		// The dialog must exist before initDialog calls setContentView on it.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		titleViewList = new ArrayList<TextView>();
		titleViewList.add(mine_medal_title01);
		titleViewList.add(mine_medal_title02);
		vProgressDialog = new VProgressDialog(this);
		myMedalGridviewAdapter = new MyMedalGridviewAdapter(this,
				new ArrayList<MedalEntity>());
		mine_mymedal_cgv.setAdapter(myMedalGridviewAdapter);
		myMedalGridviewAdapter.setOnSelectListener(this);
		mine_mymedal_cgv.setOnItemClickListener(this);
		// Loads the first tab right away. This runs before initIndicate, and the indicator's
		// margin is 0 for tab 0 whatever its width.
		tabSelected(0);
	}

	private void initDialog() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_medal_msg, null);
		dialog_medal_image = (ImageView) contentView
				.findViewById(R.id.dialog_medal_image);
		dialog_medal_msg = (TextView) contentView
				.findViewById(R.id.dialog_medal_msg);
		dialog_medal_way = (TextView) contentView
				.findViewById(R.id.dialog_medal_way);
		dialog_medal_title = (TextView) contentView
				.findViewById(R.id.dialog_medal_title);
		dialog.setContentView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
		dialog.setCanceledOnTouchOutside(true);
	}

	private void initIndicate() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mine_medal_indicate_linear
				.getLayoutParams();
		// The indicator covers half the screen because there are two tabs. tabSelected moves it by
		// whole widths.
		params.width = SmallUtil.getScreenWidth(this) / 2;
		mine_medal_indicate_linear.setLayoutParams(params);
	}

	/**
	 * 选择标签
	 * 
	 * @param position
	 */
	private void tabSelected(int position) {
		// For tab 1, httpGetAllMedal shows the loading dialog again. Its callback's dismiss closes
		// it.
		vProgressDialog.showProgressDlg(R.string.common_loading);
		for (TextView t : titleViewList) {
			t.setTextColor(getResources().getColor(
					R.color.content_cartoon_title_text));
		}
		titleViewList.get(position).setTextColor(
				getResources().getColor(
						R.color.content_cartoon_title_pink_text));
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mine_medal_indicate_linear
				.getLayoutParams();
		// Worked example: on a 1080-pixel-wide screen the indicator is 540 wide, so tab 1 gives
		// leftMargin 540 and tab 0 gives 0.
		ll.leftMargin = mine_medal_indicate_linear.getWidth() * position;
		mine_medal_indicate_linear.setLayoutParams(ll);
		titlePosition = position;
		// Empties the grid before the request, so the old tab's items don't stay on screen while
		// the new list loads.
		if (myMedalGridviewAdapter != null) {
			myMedalGridviewAdapter.clear();
		}
		page = 0;
		http();
	}

	private void http() {
		// Any titlePosition other than 0 or 1 sends no request.
		if (titlePosition == 0) {
			httpGetMyMedal();
		} else if (titlePosition == 1) {
			httpGetAllMedal();
		}
	}

	/**
	 * 我的勋章
	 */
	private void httpGetMyMedal() {
		// Also runs again after a hide or show succeeds. That path has no loading dialog of its
		// own.
		VHttpRequestHelper.getMyMedal(LoginInfoManager.getLoginUid(),
				LoginInfoManager.getLoginSign(), new VHttpRequestCallBack() {
					@Override
					public void onResult(Object object) {
						MedalJsonEntity entity = (MedalJsonEntity) object;
						// 成功------------------------
						if (entity.getStatus().equals("success")) {
							// Saves the returned uid and sign before updating the views, so later
							// requests use the refreshed credentials.
							LoginInfoManager.saveLoginInfo(entity.getLogin()
									.getUid(), entity.getLogin().getSign());
							// The profile header is filled even when the reply is for a tab no
							// longer shown.
							setText(entity);
							// A late reply for a tab no longer shown leaves the grid alone.
							if (titlePosition != 0) {
								return;
							}
							// false marks these as the user's own medals. httpGetAllMedal passes
							// true.
							myMedalGridviewAdapter.setData(entity.getData()
									.getMedal(), false);
							vProgressDialog.dismissProgressDlg();
						}
						// 需要重新登陆----------------
						else if (entity.getError_code().equals("1001")) {
							// This branch leaves the activity open, while the other handlers call
							// finish after ReLogin.
							vProgressDialog.dismissProgressDlg();
							Alert(entity.getError_message());
							LoginInfoManager.ReLogin(MineMyMedalActivity.this);
						} else {
							Alert(entity.getError_message());
							if (entity.getLogin() != null)
								LoginInfoManager.saveLoginInfo(entity
										.getLogin().getUid(), entity.getLogin()
										.getSign());
							vProgressDialog.dismissProgressDlg();
						}
					}
				});
	}

	/**
	 * 所有勋章
	 */
	private void httpGetAllMedal() {
		// Needed because this is also called straight from httpGetNewMedal's refresh, where
		// tabSelected has not shown the dialog.
		vProgressDialog.showProgressDlg(R.string.common_loading);
		VHttpRequestHelper.getAllMedal(LoginInfoManager.getLoginUid(),
				LoginInfoManager.getLoginSign(), new VHttpRequestCallBack() {
					@Override
					public void onResult(Object object) {
						// Dismissing first means every branch below, including the early return
						// for a stale tab, closes the loading dialog.
						vProgressDialog.dismissProgressDlg();
						MineAllMedalJsonEntity entity = (MineAllMedalJsonEntity) object;
						// 成功------------------------
						if (entity.getStatus().equals("success")) {
							LoginInfoManager.saveLoginInfo(entity.getLogin()
									.getUid(), entity.getLogin().getSign());
							if (titlePosition != 1) {
								return;
							}
							myMedalGridviewAdapter.setData(entity.getData()
									.getMedals(), true);
						}
						// 需要重新登陆----------------
						else if (entity.getError_code().equals("1001")) {
							Alert(entity.getError_message());
							LoginInfoManager.ReLogin(MineMyMedalActivity.this);
							// Closes this screen after starting the re-login flow, so a page
							// without valid credentials doesn't stay open.
							finish();
						} else {
							Alert(entity.getError_message());
							if (entity.getLogin() != null)
								LoginInfoManager.saveLoginInfo(entity
										.getLogin().getUid(), entity.getLogin()
										.getSign());
						}
					}
				});
	}

	/**
	 * Fills the profile header from the my-medal reply. Each value goes through toString before
	 * display, and the level gets a "Lv." prefix.
	 */
	private void setText(MedalJsonEntity entity) {
		x.image().bind(mine_mymedal_head_iv, entity.getData().getHeader(),
				Instance.circleOptions);
		mine_mymedal_nick_tv.setText(toString(entity.getData().getNick()));
		mine_mymedal_rank_tv.setText("Lv." + toString(entity.getData().getLevel()));
		mine_mymedal_integral_tv
				.setText(toString(entity.getData().getPoint()));
		// The money value is converted first, so a missing one shows as just the unit.
		mine_mymedal_money_tv.setText(toString(entity.getData().getMoney())
				+ "颗");
		mine_mymedal_theme_tv.setText(toString(entity.getData()
				.getTopic_count()));
		// Reads the title through getBadge(), so the reply must carry a badge object.
		mine_mymedal_badge_tv.setText(toString(entity.getData().getBadge()
				.getTitle()));
	}

	private void initViews() {
		common_title_center_tv.setVisibility(View.VISIBLE);
		common_title_center_tv.setText("我的勋章");
		common_title_left_iv.setVisibility(View.VISIBLE);
	}

	@Event({ R.id.mine_medal_title01, R.id.mine_medal_title02,
			R.id.common_title_left_iv })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_medal_title01:
			tabSelected(0);
			break;
		case R.id.mine_medal_title02:
			tabSelected(1);
			break;
		case R.id.common_title_left_iv:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void OnSelectEvent(int position, boolean isAllMedal) {
		if (isAllMedal) {
			httpGetNewMedal(myMedalGridviewAdapter.getItem(position)
					.getMedal_id(), myMedalGridviewAdapter.getItem(position));
		} else {
			if (myMedalGridviewAdapter.getItem(position).getDisplay()
					.equals("1")) {
				httpHideMedal(myMedalGridviewAdapter.getItem(position)
						.getMedal_id());
			} else {
				httpShowMedal(myMedalGridviewAdapter.getItem(position)
						.getMedal_id());
			}
		}
	}

	// 获得勋章
	private void httpGetNewMedal(String medal_id, final MedalEntity item) {
		// Stays visible until the claim reply arrives. On success the httpGetAllMedal refresh
		// shows it again.
		vProgressDialog.showProgressDlg(R.string.common_loading);
		VHttpRequestHelper.getNewMedal(LoginInfoManager.getLoginUid(),
				LoginInfoManager.getLoginSign(), medal_id,
				new VHttpRequestCallBack() {
					@Override
					public void onResult(Object object) {
						vProgressDialog.dismissProgressDlg();
						JsonLoginEntity entity = (JsonLoginEntity) object;
						// 成功------------------------
						if (entity.getStatus().equals("success")) {
							// Records that the user's medals changed, so onDestroy will notify
							// other screens.
							isChange = true;
							LoginInfoManager.saveLoginInfo(entity.getLogin()
									.getUid(), entity.getLogin().getSign());
							// Reloads the full list so the claimed medal's state updates.
							httpGetAllMedal();// 刷新
						}
						// 需要重新登陆----------------
						else if (entity.getError_code().equals("1001")) {
							Alert(entity.getError_message());
							LoginInfoManager.ReLogin(MineMyMedalActivity.this);
							finish();
						} else {
							// A failure is shown only when the reply has login data. Otherwise
							// nothing is shown and the loading dialog is the only thing closed.
							if (entity.getLogin() != null) {
								LoginInfoManager.saveLoginInfo(entity
										.getLogin().getUid(), entity.getLogin()
										.getSign());
								// Shows the server's error message with the medal's source as the
								// way to earn it, in the same dialog that onItemClick uses.
								showVDialog(entity, item);
							}
						}
					}
				});
	}

	/**
	 * 显示对话框
	 * 
	 * @param entity
	 * @param item
	 */
	private void showVDialog(JsonLoginEntity entity, MedalEntity item) {
		// Sets the fixed claim title, so the dialog doesn't keep a title left from an earlier item
		// tap.
		x.image().bind(dialog_medal_image, item.getIcon(), Instance.gifOptions);
		dialog_medal_title.setText("领取勋章");
		dialog_medal_msg.setText(entity.getError_message());
		dialog_medal_way.setText(item.getSource());
		dialog.show();
	}

	/**
	 * 隐藏勋章 MineHideMedal
	 */
	private void httpHideMedal(String medal_id) {
		// No loading dialog is shown. Success reloads the my-medal tab.
		VHttpRequestHelper.MineHideMedal(LoginInfoManager.getLoginUid(),
				LoginInfoManager.getLoginSign(), medal_id,
				new VHttpRequestCallBack() {
					@Override
					public void onResult(Object object) {
						JsonLoginEntity entity = (JsonLoginEntity) object;
						// Logs the status at error level on every reply, success included.
						Log.e("new Medal", String.valueOf(entity.getStatus()));
						// 成功------------------------
						if (entity.getStatus().equals("success")) {
							LoginInfoManager.saveLoginInfo(entity.getLogin()
									.getUid(), entity.getLogin().getSign());
							httpGetMyMedal();// 刷新
						}
						// 需要重新登陆----------------
						else if (entity.getError_code().equals("1001")) {
							Alert(entity.getError_message());
							LoginInfoManager.ReLogin(MineMyMedalActivity.this);
							finish();
						} else {
							Alert(entity.getError_message());
							if (entity.getLogin() != null) {
								LoginInfoManager.saveLoginInfo(entity
										.getLogin().getUid(), entity.getLogin()
										.getSign());
							}
						}
					}
				});
	}

	/**
	 * 显示勋章 MineShowMedal
	 */
	private void httpShowMedal(String medal_id) {
		// Mirrors httpHideMedal with the show endpoint, and success likewise reloads the my-medal
		// tab.
		VHttpRequestHelper.MineShowMedal(LoginInfoManager.getLoginUid(),
				LoginInfoManager.getLoginSign(), medal_id,
				new VHttpRequestCallBack() {
					@Override
					public void onResult(Object object) {
						JsonLoginEntity entity = (JsonLoginEntity) object;
						Log.e("new Medal", String.valueOf(entity.getStatus()));
						// 成功------------------------
						if (entity.getStatus().equals("success")) {
							LoginInfoManager.saveLoginInfo(entity.getLogin()
									.getUid(), entity.getLogin().getSign());
							// Reloads my medals so the grid shows the new display flag.
							httpGetMyMedal();// 刷新
						}
						// 需要重新登陆----------------
						else if (entity.getError_code().equals("1001")) {
							Alert(entity.getError_message());
							LoginInfoManager.ReLogin(MineMyMedalActivity.this);
							finish();
						} else {
							Alert(entity.getError_message());
							if (entity.getLogin() != null) {
								LoginInfoManager.saveLoginInfo(entity
										.getLogin().getUid(), entity.getLogin()
										.getSign());
							}
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Fills the shared dialog from the tapped item. Each field is overwritten, so nothing is
		// left from showVDialog or an earlier tap.
		x.image()
				.bind(dialog_medal_image,
						myMedalGridviewAdapter.getItem(position).getIcon(),
						Instance.gifOptions);
		dialog_medal_title.setText(myMedalGridviewAdapter.getItem(position)
				.getTitle());
		dialog_medal_msg.setText(myMedalGridviewAdapter.getItem(position).getDes());
		// Unlike showVDialog, the source here gets a "condition:" label in front.
		dialog_medal_way.setText("领取条件："+myMedalGridviewAdapter.getItem(position).getSource());
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posts ReLoginEvent(1) only when at least one claim succeeded, letting subscribers
		// refresh their data.
		if (isChange)
			EventBus.getDefault().post(new ReLoginEvent(1));// 发消息
	}
}
