/*
 * Runs the article submission screen. The user picks a primary class from a dialog list fetched
 * over HTTP, and chooses original or reprint; reprint reveals the author and source fields. The
 * user then types a title and body, and can add album images, each uploaded one at a time. Each
 * successful upload appends an "[img=file/]" marker to the body and stores its span in editList,
 * while filePathList and uploadDataEntityList get entries at the same index, so the three lists
 * stay aligned. A text watcher moves those spans as the body is edited and treats each marker as
 * one unit; mFlagEdit and mFlagEdit2 mute it during the screen's own edits.
 */
package com.alvara.mengcp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import com.alvara.mengcp.entity.EditEntity;
import com.alvara.mengcp.entity.JsonLoginEntity;
import com.alvara.mengcp.entity.UploadDataEntity;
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

//投稿/////////////////////////////////////////////
@ContentView(R.layout.activity_contribute_article)
public class ContributeArticleActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, CommonUploadImageGVAdapter.OnCloseListener {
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

	@ViewInject(R.id.contribute_article_reprint_author_et)
	private EditText contribute_article_reprint_author_et;

	@ViewInject(R.id.contribute_article_reprint_resource_et)
	private EditText contribute_article_reprint_resource_et;

	@ViewInject(R.id.contribute_article_title_et)
	private EditText contribute_article_title_et;

	@ViewInject(R.id.contribute_article_input_et)
	private EditText contribute_article_input_et;

	@ViewInject(R.id.contribute_article_cgv)
	private CustomGridView contribute_article_cgv;

	@ViewInject(R.id.contribute_article_upload_message)
	private TextView contribute_article_upload_message;

	private ListView common_dialog_list;

	private Dialog dialog;

	private TextView common_dialog_title;

	private CommonAdapter<ContrubutePrimaryClassEntity> primaryClassAdapter;

	private CommonUploadImageGVAdapter uploadAdapter;

	/**
	 * Local paths of uploaded images, shown in the grid; index i is the same image as editList i
	 * and uploadDataEntityList i, so every removal must hit all three lists.
	 */
	private List<String> filePathList;

	private VProgressDialog vProgressDialog;

	/**
	 * Server data for each upload; its file name rebuilds the marker text that onCloseEvent strips
	 * from the body.
	 */
	private List<UploadDataEntity> uploadDataEntityList;

	/**
	 * Marker spans in the body: s is the marker's first character index plus one, e is its
	 * exclusive end, so the marker covers s-1 up to e.
	 */
	private List<EditEntity> editList = new ArrayList<>();

	private int source = 1;// 1：原创 2：转载

	/**
	 * Empty until a class is picked in onItemClick; checkNull checks the class label instead,
	 * which is set in the same step.
	 */
	private String classID = "";// 上传的classID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first: it creates the dialog that initDialog fills and the grid adapter
		// the views use.
		init();
		initViews();
		initDialog();
	}

	/**
	 * 初始化
	 */
	private void init() {
		vProgressDialog = new VProgressDialog(this);
		filePathList = new ArrayList<>();
		uploadDataEntityList = new ArrayList<>();
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		// Starts empty; httpPrimaryClass fills it when the class list arrives.
		primaryClassAdapter = new CommonAdapter<ContrubutePrimaryClassEntity>(
				this, new ArrayList<ContrubutePrimaryClassEntity>(),
				R.layout.item_contribute_common_list) {
			@Override
			public void convert(ViewHolder helper,
					ContrubutePrimaryClassEntity item) {
				helper.setText(R.id.item_contribute_common_title,
						item.getTypename());
			}
		};
		uploadAdapter = new CommonUploadImageGVAdapter(this,
				new ArrayList<String>());
		uploadAdapter.setOnCloseListener(this);
		contribute_article_cgv.setAdapter(uploadAdapter);
	}

	/**
	 * 加载标题
	 */
	private void initViews() {
		common_title_center_tv.setVisibility(View.VISIBLE);
		common_title_center_tv.setText("文章投稿");
		common_title_left_iv.setVisibility(View.VISIBLE);
		contribute_article_source_iv01.setSelected(true);

		contribute_article_input_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The caret position after the change, used to find which marker, if any, the edit
				// touched.
				int index = contribute_article_input_et.getSelectionStart();// 获取光标所在位置
				Editable editable = contribute_article_input_et.getText();
				Log.e("onTextChanged",
						"start=" + start + "|before=" + before + "|count="
								+ count + "\\editable=" + editable.length());

				// Edits that leave the body with one character or none skip all span tracking.
				if (editable.length() > 1) {
					// count 0 means characters were only removed, as with backspace.
					if (count == 0) {// 退格键
						if (mFlagEdit) {
							int markerIndex = -1;
							for (int i = 0; i < editList.size(); i++) {
								// A caret in the range s-1 up to e means the removed character was
								// inside this marker.
								if (index >= editList.get(i).s - 1 && index < editList.get(i).e) {
									markerIndex = i;
									break;
								}
							}
							if (markerIndex != -1) {
								// The delete below fires this watcher again; clearing mFlagEdit
								// keeps that nested call from shifting spans a second time.
								mFlagEdit = false;
								for (int i = 0; i < editList.size(); i++) {
									if (i == markerIndex) {

									} else if (editList.get(markerIndex).s < editList.get(i).s) {// 判断其他的图片标记在选择的这条记录之前之后
										// Later markers move left by the whole marker length:
										// backspace already took one character and the delete
										// below takes the rest.
										editList.get(i).s = editList.get(i).s - editList.get(markerIndex).str.length();
										editList.get(i).e = editList.get(i).e - editList.get(markerIndex).str.length();
									}
								}

								Log.e("editable","start="+editList.get(markerIndex).s+"|e="+editList.get(markerIndex).e);
								// The backspace already removed one marker character, so what is
								// left spans s-1 up to e-1; e.g. s=6, e=17 deletes 5 through 16.
								editable.delete(editList.get(markerIndex).s - 1, editList.get(markerIndex).e - 1);
								editList.remove(markerIndex);
								// Removing the same index from all three lists keeps them aligned
								// with editList.
								filePathList.remove(markerIndex);
								uploadAdapter.setData(filePathList);
								uploadDataEntityList.remove(markerIndex);
								mFlagEdit = true;
							} else {
								// Ordinary text was deleted: markers after it move left.
								for (int i = 0; i < editList.size(); i++) {
									// Markers that start after the caret move left by the number
									// of removed characters.
									if (index < editList.get(i).s - 1) {
										editList.get(i).s = editList.get(i).s - before;
										editList.get(i).e = editList.get(i).e - before;
									}
								}
							}
						}
					} else if (count == 1) {// 输入
						if (mFlagEdit2) {
							boolean flag = true;
							for (int i = 0; i < editList.size(); i++) {
								// The caret sits just after the new character, so a caret in the
								// range s+1 through e means it was typed inside a marker; with
								// s=6, e=17 that is 7 to 17.
								if (index > editList.get(i).s && index < editList.get(i).e + 1) {
									mFlagEdit = false;
									// The typed character is removed again, and mFlagEdit is
									// cleared so the watcher does not treat this removal as a
									// backspace.
									editable.delete(index - 1, index);
									mFlagEdit = true;
									flag = false;
									break;
								}
							}
							if (flag) {
								for (int i = 0; i < editList.size(); i++) {
									// Otherwise markers starting at or after the typed character
									// move one to the right.
									if (index <= editList.get(i).s) {
										editList.get(i).s = editList.get(i).s + 1;
										editList.get(i).e = editList.get(i).e + 1;
									}
								}
							}
						}
					}
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Cleared while the watcher's own deletes run, so backspace handling is skipped for them.
	 */
	private boolean mFlagEdit = true;// 删除标识
	/**
	 * Cleared while httpUpLoad appends a marker, so the insert branch leaves the spans as set.
	 */
	private boolean mFlagEdit2 = true;// 添加标识

	/**
	 * 加载选择dialog
	 */
	private void initDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_contribute_list, null);
		common_dialog_title = (TextView) view
				.findViewById(R.id.common_dialog_title);
		common_dialog_list = (ListView) view
				.findViewById(R.id.common_dialog_list);
		// Taps in the class list reach onItemClick.
		common_dialog_list.setOnItemClickListener(this);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// 获取dialog所在的窗体
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		// Tapping outside closes the dialog without choosing a class.
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * xUtils binds clicks on each of these view ids to this method.
	 */
	@Event({ R.id.contribute_article_primary_class,
			R.id.contribute_article_source_linear01,
			R.id.contribute_article_source_linear02, R.id.article_image_upload,
			R.id.contribute_cartoon_commit, R.id.common_tip_red,
			R.id.common_title_left_iv })
	private void onclick(View view) {
		switch (view.getId()) {
		case R.id.common_tip_red:
			startActivity(new Intent(this, CommonWebViewActivity.class)
					.putExtra("title", "投稿教程").putExtra("url",
							Configs.WEB_PRE + "publish/study"));
			break;
		case R.id.contribute_article_primary_class:
			common_dialog_title.setText("初级分类");
			// The dialog opens at once and the class list is fetched again on every open.
			dialog.show();
			httpPrimaryClass();
			break;
		case R.id.contribute_article_source_linear01:// 原创
			contribute_article_source_iv01.setSelected(true);
			contribute_article_source_iv02.setSelected(false);
			// source is sent with the submission as "1" or "2".
			source = 1;
			contribute_article_reprint_linear.setVisibility(View.GONE);
			break;
		case R.id.contribute_article_source_linear02:// 转载
			contribute_article_source_iv01.setSelected(false);
			contribute_article_source_iv02.setSelected(true);
			source = 2;
			contribute_article_reprint_linear.setVisibility(View.VISIBLE);
			break;
		case R.id.article_image_upload:// 选择上传图片
			// The picked image comes back through onActivityResult with Constant.INTENT_ALBUM.
			SmallUtil.openAlbum(this);
			break;
		case R.id.contribute_cartoon_commit:
			checkNull();
			break;
		case R.id.common_title_left_iv:// 退出
			finish();
			break;
		}
	}

	/**
	 * 检测是否为空
	 */
	private void checkNull() {
		// Checks run in order: class, title, then author and source only for reprints, then body;
		// the first empty field shows an alert and stops the submit.
		String titleStr = contribute_article_title_et.getText().toString();
		String sourceStr = contribute_article_reprint_resource_et.getText()
				.toString();
		String authorStr = contribute_article_reprint_author_et.getText()
				.toString();
		String contentStr = contribute_article_input_et.getText().toString();
		if (TextUtils.isEmpty(contribute_article_primary_class.getText()
				.toString())) {
			Alert("请选择初级分类");
		} else if (TextUtils.isEmpty(titleStr)) {
			Alert("请输入标题");
			contribute_article_title_et.requestFocus();
		} else {
			if (source == 2) {
				if (TextUtils.isEmpty(authorStr)) {
					Alert("请输入作者");
					contribute_article_reprint_author_et.requestFocus();
					// The return stops checking, so the body check and the submit are skipped.
					return;
				} else if (TextUtils.isEmpty(sourceStr)) {
					Alert("请输入转载来源");
					contribute_article_reprint_resource_et.requestFocus();
					return;
				}
			}
			if (TextUtils.isEmpty(contentStr)) {
				Alert("请输入内容");
				contribute_article_input_et.requestFocus();
			} else {
				httpCommit(titleStr, authorStr, sourceStr, contentStr);
			}
		}
	}

	/**
	 * 投稿提交
	 * 
	 * @param titleStr
	 *            标题
	 * @param authorStr
	 *            作者
	 * @param sourceStr
	 *            来源
	 * @param contentStr
	 *            正文
	 */
	private void httpCommit(final String titleStr, final String authorStr,
			final String sourceStr, final String contentStr) {
		vProgressDialog.showProgressDlg(R.string.common_loading);
		// Author and source are sent even for original articles, holding whatever the hidden
		// fields contain; note that source goes before author here.
		VHttpRequestHelper.contributeCommit(LoginInfoManager.getLoginUid(),
				LoginInfoManager.getLoginSign(), source + "", classID,
				titleStr, sourceStr, authorStr, contentStr,
				new VHttpRequestCallBack() {
					@Override
					public void onResult(Object object) {
						vProgressDialog.dismissProgressDlg();
						JsonLoginEntity entity = (JsonLoginEntity) object;
						// On success the uid and sign from the response replace the saved login
						// before the screen closes.
						if (entity.getStatus().equals("success")) {// 投稿成功
							LoginInfoManager.saveLoginInfo(
									entity.getLogin().getUid(), entity
											.getLogin().getSign());
							Alert("投稿成功");
							finish();
						} else {// 投稿失败
							// Error code "1001" shows the message and starts a new login; other
							// errors keep the screen open and save login data if the response
							// carries it.
							if (entity.getError_code().equals("1001")) {
								Alert(entity.getError_message());
								LoginInfoManager.ReLogin(
										ContributeArticleActivity.this);
							} else {
								Alert(entity.getError_message());
								if (entity.getLogin() != null) {
									LoginInfoManager.saveLoginInfo(entity
											.getLogin().getUid(), entity
											.getLogin().getSign());
								}
							}
						}
					}
				});
	}

	/**
	 * 初级分类
	 */
	private void httpPrimaryClass() {
		vProgressDialog.showProgressDlg(R.string.common_loading);

		VHttpRequestHelper
				.ContributeArticlePrimaryClass(new VHttpRequestCallBack() {
					@Override
					public void onResult(Object object) {
						vProgressDialog.dismissProgressDlg();
						ContrubutePrimaryClassJsonEntity entity = (ContrubutePrimaryClassJsonEntity) object;
						if (entity.getStatus().equals("success")) {
							// The adapter is set only after a good response, so onItemClick
							// matches it only once classes are loaded.
							common_dialog_list.setAdapter(primaryClassAdapter);
							primaryClassAdapter.setData(entity.getData());
						} else {// 获取失败
							Alert(entity.getError_message());
						}
					}
				});
	}

	/**
	 * 文件上传
	 */
	private void httpUpLoad(final String filePath) {
		// The progress dialog is shown by onActivityResult and dismissed in this callback.
		VHttpRequestHelper.upLoadFile(LoginInfoManager.getLoginUid(),
				LoginInfoManager.getLoginSign(), filePath,
				new VHttpRequestCallBack() {
					@Override
					public void onResult(Object object) {
						vProgressDialog.dismissProgressDlg();
						UploadJsonEntity entity = (UploadJsonEntity) object;
						if (entity.getStatus().equals("success")) {// 上传成功
							// The three lists are added to together so one index names the same
							// image everywhere.
							uploadDataEntityList.add(entity.getData());
							filePathList.add(filePath);
							uploadAdapter.setData(filePathList);

							EditEntity editEntity = new EditEntity();
							// The marker is appended, so s is stored one past the end of the text
							// and e as that end plus marker length. With 5 characters and a
							// 12-character marker, s=6 and e=17.
							editEntity.s = (contribute_article_input_et.length())+ 1;// 获取文字末尾位置
							editEntity.str = "[img=" + entity.getData().getFile()+ "/]";
							editEntity.e = contribute_article_input_et.length()+ editEntity.str.length();//结束所在位置=开始+插入长度
							editList.add(editEntity);

							// The append below would reach the watcher; mFlagEdit2 keeps its
							// insert branch from changing the span just stored.
							mFlagEdit2 = false;
							contribute_article_input_et.append("[img="
									+ entity.getData().getFile() + "/]");
							mFlagEdit2 = true;
							// The count is taken from filePathList, so it drops again when
							// onCloseEvent removes an image.
							contribute_article_upload_message.setText("您已上传"
									+ filePathList.size() + "张图片");
						} else {// 上传失败
							Alert(entity.getError_message());
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only the album result is handled, and only when the user picked an image.
		case Constant.INTENT_ALBUM:
			if (resultCode == RESULT_OK) {
				vProgressDialog.showProgressDlg(R.string.common_loading);
				httpUpLoad(ImageUtils.getPathFromAlbum(this, data.getData()));
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only item clicks from the primary class list are handled; the label and classID are set
		// from the same item.
		if (parent.getAdapter() == primaryClassAdapter) {
			contribute_article_primary_class.setText(primaryClassAdapter
					.getItem(position).getTypename());
			classID = primaryClassAdapter.getItem(position).getTid();
			dialog.dismiss();
		}
	}

	@Override
	public void onCloseEvent(int position) {
		// position is the grid index, which matches the index in editList and
		// uploadDataEntityList.
		filePathList.remove(position);
		uploadAdapter.setData(filePathList);
		// The marker text is built from uploadDataEntityList before that entry is removed, so the
		// removal must stay after this line; every copy of the marker text is stripped.
		String content=contribute_article_input_et.getText().toString().replace("[img=" + uploadDataEntityList.get(position).getFile()+ "/]","");
		contribute_article_input_et.setText(content);
		// The marker's entry goes too, and the markers after it move left by its length.
		EditEntity removed = editList.remove(position);
		for (EditEntity editEntity : editList) {
			if (editEntity.s > removed.s) {
				editEntity.s = editEntity.s - removed.str.length();
				editEntity.e = editEntity.e - removed.str.length();
			}
		}

		// Removed last because the marker lookup above still needs this entry.
		uploadDataEntityList.remove(position);
		contribute_article_upload_message.setText("您已上传"
				+ filePathList.size() + "张图片");
	}
}
