/*
 * Shows and edits the logged-in user's profile. onCreate sets up the title bar and dialogs, then
 * fetches the saved settings and fills the rows through setText. Row taps open the shared
 * text-input dialog (remembering its target in inputView) or a date picker, or they toggle the sex
 * and liked-sex selectors, whose codes live in sexPosition and likePosition. Choosing camera or
 * album fills photoPath, and onActivityResult turns it into a preview. The right title text sends
 * every field plus photoPath, and each reply that carries a login object refreshes the saved uid
 * and sign.
 */
package com.alvara.mengcp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.mengcp.R;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.common.Constant;
import com.alvara.mengcp.entity.SettingInfoJsonEntity;
import com.alvara.mengcp.eventbus.ReLoginEvent;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.ImageUtils;
import com.alvara.mengcp.utils.SmallUtil;
import com.alvara.mengcp.utils.VProgressDialog;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人设置
 */
@ContentView(R.layout.activity_index_mine_setting)
public class MineSettingActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.common_title_left_iv)
	private ImageView common_title_left_iv;
	@ViewInject(R.id.common_title_center_tv)
	private TextView common_title_center_tv;
	@ViewInject(R.id.common_title_right_tv)
	private TextView common_title_right_tv;
	@ViewInject(R.id.mine_setting_head)
	private ImageView mine_setting_head;
	@ViewInject(R.id.setting_like01_iv)
	private ImageView setting_like01_iv;
	@ViewInject(R.id.setting_like02_iv)
	private ImageView setting_like02_iv;
	@ViewInject(R.id.setting_like03_iv)
	private ImageView setting_like03_iv;

	@ViewInject(R.id.setting_sex_girl_iv)
	private ImageView setting_sex_girl_iv;
	@ViewInject(R.id.setting_sex_boy_iv)
	private ImageView setting_sex_boy_iv;

	@ViewInject(R.id.mine_setting01)
	private TextView mine_setting01;
	@ViewInject(R.id.mine_setting02)
	private TextView mine_setting02;
	@ViewInject(R.id.mine_setting03)
	private TextView mine_setting03;
	@ViewInject(R.id.mine_setting04)
	private TextView mine_setting04;
	@ViewInject(R.id.mine_setting05)
	private TextView mine_setting05;
	@ViewInject(R.id.mine_setting06)
	private TextView mine_setting06;
	@ViewInject(R.id.mine_setting07)
	private TextView mine_setting07;
	@ViewInject(R.id.mine_setting08)
	private TextView mine_setting08;

	@ViewInject(R.id.mine_setting09)
	private TextView mine_setting09;

	/**
	 * Picture-source chooser; initPopwindow fills it with the camera and album buttons, both
	 * handled in onClick.
	 */
	private Dialog dialog;
	/**
	 * One input dialog serves every editable row; what confirm writes into depends on inputView at
	 * that moment.
	 */
	private Dialog inputDialog;
	private EditText v_input_et;
	/**
	 * Target of the input dialog's confirm button, assigned by Click each time a text row is
	 * tapped; stays null until the first such tap.
	 */
	private TextView inputView;

	private VProgressDialog vProgressDialog;

	private AlertDialog exitDialog;

	/**
	 * Null until the camera or album branch runs; sent unchanged on save, so a null here means the
	 * request carries no new picture path.
	 */
	private String photoPath = null;

	/**
	 * Liked-sex code "0", "1" or "2", kept in step with the three like selectors by resetLike.
	 */
	private String likePosition = "0";
	/**
	 * Sex code "0" (girl) or "1" (boy); keeps its previous value if the server reports anything
	 * else.
	 */
	private String sexPosition = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: init creates vProgressDialog, which httpGetSettingInfo uses at once, and
		// the dialogs that initPopwindow fills.
		super.onCreate(savedInstanceState);
		initViews();
		init();
		httpGetSettingInfo();
		initPopwindow();
	}

	/**
	 * 获取个人信息
	 */
	private void httpGetSettingInfo() {
		vProgressDialog.showProgressDlg(R.string.common_loading);
		// Three outcomes: success fills the views and stores the returned login; error code "1001"
		// alerts and hands off to LoginInfoManager.ReLogin; any other error alerts and stores the
		// login only when one came back.
		VHttpRequestHelper.GetSettingInfo(LoginInfoManager.getLoginUid(), LoginInfoManager.getLoginSign(), new VHttpRequestCallBack() {
			@Override
			public void onResult(Object object) {
				vProgressDialog.dismissProgressDlg();
				SettingInfoJsonEntity entity = (SettingInfoJsonEntity) object;
				if (entity.getStatus().equals("success")) {
					setText(entity);
					LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(), entity.getLogin().getSign());
				} else if (entity.getError_code().equals("1001")) {
					Alert(entity.getError_message());
					LoginInfoManager.ReLogin(MineSettingActivity.this);
				} else {
					Alert(entity.getError_message());
					if (entity.getLogin() != null) {
						LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(), entity.getLogin().getSign());
					}
				}
			}
		});
	}

	/**
	 * 个人信息
	 */
	private void httpPostUserInfo() {
		// Progress stays up until the callback dismisses it; every branch below dismisses it
		// first.
		vProgressDialog.showProgressDlg(R.string.common_loading);
		Log.e("图片路径", photoPath+"");
		// The text views are passed in the order the request expects, not in numbering order: 04
		// (address) before 03 (telephone), and 09 (email) before 08. Keep this order when adding
		// or moving fields. 08 (password) is never loaded, so left empty it goes as null, which
		// keeps the stored password.
		VHttpRequestHelper.setUserInfo(LoginInfoManager.getLoginUid(), LoginInfoManager.getLoginSign(),
				toString(mine_setting01.getText().toString()), sexPosition, toString(mine_setting02.getText().toString()),
				likePosition, toString(mine_setting04.getText().toString()), toString(mine_setting03.getText().toString()),
				toString(mine_setting05.getText().toString()), toString(mine_setting06.getText().toString()), toString(mine_setting07.getText().toString()),
				toString(mine_setting09.getText().toString()), isEmpty(mine_setting08.getText().toString()) ? null : mine_setting08.getText().toString(), photoPath, new VHttpRequestCallBack() {
					@Override
					public void onResult(Object object) {
						vProgressDialog.dismissProgressDlg();
						SettingInfoJsonEntity entity = (SettingInfoJsonEntity) object;
						// On success, posts ReLoginEvent(1) on the default EventBus so subscribers
						// can react to the changed profile, then closes this screen.
						if (entity.getStatus().equals("success")) {
							LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(), entity.getLogin().getSign());
							EventBus.getDefault().post(new ReLoginEvent(1));
							finish();
						} else if (entity.getError_code().equals("1001")) {
							Alert(entity.getError_message());
							LoginInfoManager.ReLogin(MineSettingActivity.this);
							finish();
						} else {
							Alert(entity.getError_message());
							if (entity.getLogin() != null) {
								LoginInfoManager.saveLoginInfo(entity.getLogin().getUid(), entity.getLogin().getSign());
							}
						}
					}
				});
	}

	private void setText(SettingInfoJsonEntity entity) {
		// The server avatar is bound with Instance.circleNoCacheOptions, while local previews in
		// setImageView use Instance.circleOptions.
		x.image().bind(mine_setting_head, entity.getData().getHeader(), Instance.circleNoCacheOptions);
		mine_setting01.setText(entity.getData().getNick());

		// Only "0" and "1" move the selectors, so an unexpected sex value leaves both selectors
		// and sexPosition untouched.
		if (entity.getData().getSex().equals("0")) {
			setting_sex_girl_iv.setSelected(true);
			setting_sex_boy_iv.setSelected(false);
			sexPosition = "0";
		} else if (entity.getData().getSex().equals("1")) {
			setting_sex_girl_iv.setSelected(false);
			setting_sex_boy_iv.setSelected(true);
			sexPosition = "1";
		}
		mine_setting02.setText(entity.getData().getBirthday());
		// resetLike also stores the value in likePosition, so a later save sends back what the
		// server returned unless the user changes it.
		resetLike(entity.getData().getIlike());
		mine_setting03.setText(entity.getData().getTelephone());
		mine_setting04.setText(entity.getData().getAddress());
		mine_setting05.setText(entity.getData().getCp());
		mine_setting06.setText(entity.getData().getMyname());
		mine_setting07.setText(entity.getData().getQq());
		mine_setting09.setText(entity.getData().getEmail());
	}

	private void init() {
		vProgressDialog = new VProgressDialog(this);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		inputDialog = new Dialog(this, R.style.transparentFrameWindowStyle);

		// Built once and reused; confirming calls ReLogin and closes this screen, while cancelling
		// only dismisses.
		exitDialog = new AlertDialog.Builder(this).setMessage("是否注销?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LoginInfoManager.ReLogin(MineSettingActivity.this);
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();

	}

	private void initViews() {
		common_title_center_tv.setVisibility(View.VISIBLE);
		common_title_center_tv.setText("设置");
		common_title_left_iv.setVisibility(View.VISIBLE);
		common_title_right_tv.setVisibility(View.VISIBLE);
		common_title_right_tv.setText("保存");
	}

	/**
	 * xUtils routes taps on every listed id to Click; the dialog buttons go to onClick instead.
	 */
	@Event(value = {R.id.setting_head_linear, R.id.common_title_left_iv,
			R.id.setting_like01, R.id.setting_like02, R.id.setting_like03,
			R.id.common_title_right_tv, R.id.setting_sex_girl,
			R.id.setting_sex_boy, R.id.mine_setting01, R.id.mine_setting02,
			R.id.mine_setting03, R.id.mine_setting04, R.id.mine_setting05,
			R.id.mine_setting06, R.id.mine_setting07, R.id.mine_setting08,
			R.id.mine_setting09, R.id.mine_setting_loginout })
	private void Click(View v) {
		switch (v.getId()) {
			case R.id.common_title_right_tv:
				httpPostUserInfo();
				break;
			case R.id.setting_head_linear:        // 更改头像
				dialog.show();
				break;
			case R.id.mine_setting01:          //用户昵称
				inputDialog.show();
				// inputView is set right after show(); confirm runs later on a user tap, so it
				// always sees the row just chosen.
				inputView = mine_setting01;
				break;
			case R.id.setting_sex_girl:       //性别女
				setting_sex_boy_iv.setSelected(false);
				setting_sex_girl_iv.setSelected(true);
				sexPosition = "0";
				break;
			case R.id.setting_sex_boy:       //性别男
				setting_sex_boy_iv.setSelected(true);
				setting_sex_girl_iv.setSelected(false);
				sexPosition = "1";
				break;
			case R.id.mine_setting02:
				// Picker opens on today's date. monthOfYear is zero-based, hence the +1; picking 5
				// March 2020 writes "2020-3-5", with no zero padding.
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mine_setting02.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
				break;
			case R.id.setting_like01:
				// The three like rows map to codes "0", "1" and "2" in resetLike.
				resetLike("0");
				break;
			case R.id.setting_like02:
				resetLike("1");
				break;
			case R.id.setting_like03:
				resetLike("2");
				break;
			case R.id.mine_setting03:
				inputDialog.show();
				inputView = mine_setting03;
				break;
			case R.id.mine_setting04:
				inputDialog.show();
				inputView = mine_setting04;
				break;
			case R.id.mine_setting05:
				inputDialog.show();
				inputView = mine_setting05;
				break;
			case R.id.mine_setting06:
				inputDialog.show();
				inputView = mine_setting06;
				break;
			case R.id.mine_setting07:
				inputDialog.show();
				inputView = mine_setting07;
				break;
			case R.id.mine_setting08:
				inputDialog.show();
				inputView = mine_setting08;
				break;
			case R.id.mine_setting09:
				inputDialog.show();
				inputView = mine_setting09;
				break;
			case R.id.mine_setting_loginout:
				exitDialog.show();
				break;

			case R.id.common_title_left_iv:
				finish();
				break;
			default:
				break;
		}
	}

	// 设置 喜欢的性别
	private void resetLike(String position) {
		// All three are cleared before one is selected, so at most one shows as chosen; an unknown
		// code leaves none selected but is still stored.
		setting_like01_iv.setSelected(false);
		setting_like02_iv.setSelected(false);
		setting_like03_iv.setSelected(false);
		if (position.equals("0")) {
			setting_like01_iv.setSelected(true);
		} else if (position.equals("1")) {
			setting_like02_iv.setSelected(true);
		} else if (position.equals("2")) {
			setting_like03_iv.setSelected(true);
		}
		likePosition = position;
	}

	/**
	 * 设置头像
	 *
	 * @param picPath
	 */
	private void setImageView(String picPath) {
		// Shows a freshly picked local picture in the header, replacing the one loaded from the
		// server.
		x.image().bind(mine_setting_head, picPath, Instance.circleOptions);
	}

	/**
	 * 初始化popWindow
	 **/
	private void initPopwindow() {
		// Both layouts are inflated once; their buttons use this activity as listener, so their
		// clicks arrive in onClick.
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.jue_select_pic, null, false);
		Button v_upload_head_takephoto = (Button) view
				.findViewById(R.id.v_upload_head_takephoto);
		Button v_upload_gallery = (Button) view
				.findViewById(R.id.v_upload_gallery);
		v_upload_head_takephoto.setOnClickListener(this);
		v_upload_gallery.setOnClickListener(this);
		// Full width, content height, and a tap outside closes it.
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);

		View VeditView = inflater.inflate(R.layout.v_input, null, false);
		v_input_et = (EditText) VeditView.findViewById(R.id.v_input_et);
		Button v_input_confirm = (Button) VeditView.findViewById(R.id.v_input_confirm);
		Button v_input_cancel = (Button) VeditView.findViewById(R.id.v_input_cancel);
		v_input_cancel.setOnClickListener(this);
		v_input_confirm.setOnClickListener(this);
		inputDialog.setContentView(VeditView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		inputDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.v_upload_head_takephoto:// 开始拍照
				// photoPath is filled here, before the camera returns; onActivityResult reads it
				// for INTENT_PHOTO.
				photoPath = SmallUtil.takePicture(this);
				dialog.dismiss();
				break;
			case R.id.v_upload_gallery: // 调用图库
				SmallUtil.openAlbum(this);
				dialog.dismiss();
				break;
			case R.id.v_input_cancel:
				inputDialog.dismiss();
				// Clearing on cancel means the next row opened starts with an empty edit box.
				v_input_et.setText("");
				break;
			case R.id.v_input_confirm:
				// Copies the typed text into whichever row inputView names, then empties the box
				// for the next use.
				inputView.setText(v_input_et.getText().toString());
				v_input_et.setText("");
				inputDialog.dismiss();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results act; a cancelled camera or album leaves the preview as it was.
		if (requestCode == Constant.INTENT_PHOTO && resultCode == Activity.RESULT_OK) {
			/** 相机返回的数据*/
			try {
				// An IOException is only printed; the preview below is still shown.
				ImageUtils.updatePic(photoPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			setImageView(photoPath);
		} else if (requestCode == Constant.INTENT_ALBUM && resultCode == Activity.RESULT_OK) {
			/** 相册返回的数据*/
			photoPath = ImageUtils.getPathFromAlbum(this, data.getData());
			// Album results carry a content URI, which ImageUtils resolves to a file path for the
			// upload.
			setImageView(photoPath);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
