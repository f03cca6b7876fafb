/*
 * Shows the logged-in user's messages in a pull-to-refresh list, fetched page by page from the
 * server. init builds the adapter and listeners and makes the first request. Later requests come
 * from scrolling to the last row while pageNext is true, or from a pull-to-refresh, which resets
 * page to 0 and clears the list first. httpGetMessage sends the stored uid, sign and current page,
 * and its callback updates the list, the empty-state view, the paging fields and the stored login
 * info. Tapping a row opens its read URL in a web view, titled with the message title.
 */
package com.alvara.mengcp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.mengcp.R;
import com.alvara.mengcp.base.BaseActivity;
import com.alvara.mengcp.customview.CommonAdapter;
import com.alvara.mengcp.customview.ViewHolder;
import com.alvara.mengcp.entity.MineMessageJsonEntity;
import com.alvara.mengcp.entity.MineMessageListEntity;
import com.alvara.mengcp.http.VHttpRequestCallBack;
import com.alvara.mengcp.http.VHttpRequestHelper;
import com.alvara.mengcp.preferences.LoginInfoManager;
import com.alvara.mengcp.utils.AsyncTaskUtil;
import com.alvara.mengcp.utils.VProgressDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的——消息
 * 
 */
@ContentView(R.layout.activity_mine_message)
public class MineMessageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
	@ViewInject(R.id.common_title_center_tv)
	private TextView common_title_center_tv;

	@ViewInject(R.id.mine_message_lv)
	private PullToRefreshListView mine_message_lv;

	@ViewInject(R.id.common_nodata_text)
	private TextView common_nodata_text;

	@ViewInject(R.id.common_nodata_linear)
	private LinearLayout common_nodata_linear;

	@ViewInject(R.id.common_title_left_iv)
	private ImageView common_title_left_iv;

	private CommonAdapter<MineMessageListEntity> adapter;
	private VProgressDialog vProgressDialog;
	/**
	 * Set from the server's nextpage flag; while false, scrolling to the end shows a notice
	 * instead of sending a request.
	 */
	private boolean pageNext = true;
	/**
	 * Replaced by the page number the server returns when it reports another page, and sent as a
	 * string with the next request.
	 */
	private int page = 0;// 页码，默认从 0 开始

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		init();
	}

	/**
	 * 获取我的消息列表
	 */
	private void httpGetMessage() {
		VHttpRequestHelper.getMineMessage(LoginInfoManager.getLoginUid(),
				LoginInfoManager.getLoginSign(), "" + page,
				new VHttpRequestCallBack() {

					@Override
					public void onResult(Object object) {
						vProgressDialog.dismissProgressDlg();
						MineMessageJsonEntity entity = (MineMessageJsonEntity) object;
						if (entity.getStatus().equals("success")) {
							LoginInfoManager.saveLoginInfo(entity.getLogin()
									.getUid(), entity.getLogin().getSign());

							// A null or empty list only shows the no-data view; the adapter is
							// left as it was.
							if (entity.getData().getList() != null
									&& entity.getData().getList().size() > 0) {
								adapter.refresh(entity.getData().getList());
								common_nodata_linear.setVisibility(View.GONE);
							} else {
								common_nodata_linear.setVisibility(View.VISIBLE);
							}

							// nextpage "1" keeps paging open and stores the server's page for the
							// next request; any other value stops scroll loading until a later
							// response says otherwise.
							if (entity.getNextpage().equals("1")) {// 判断是否还有下一页
								pageNext = true;
								page = entity.getPage();
							} else {
								pageNext = false;
							}

							vProgressDialog.dismissProgressDlg();
							new AsyncTaskUtil(mine_message_lv).execute();
						} else {
							Alert(entity.getError_message());
							// After the alert, error code 1001 starts re-login and finishes this
							// screen; the login save and list step below still run.
							if (entity.getError_code().equals("1001")) {
								LoginInfoManager.ReLogin(MineMessageActivity.this);
								finish();
							}

							// Here the login block is saved only when the response includes it.
							if (entity.getLogin() != null) {
								LoginInfoManager.saveLoginInfo(entity.getLogin()
										.getUid(), entity.getLogin().getSign());
							}
							vProgressDialog.dismissProgressDlg();
							new AsyncTaskUtil(mine_message_lv).execute();
						}
					}
				});
	}

	private void init() {
		vProgressDialog = new VProgressDialog(this);
		adapter = new CommonAdapter<MineMessageListEntity>(this,
				new ArrayList<MineMessageListEntity>(), R.layout.item_list_mine_message) {
			@Override
			public void convert(ViewHolder helper, MineMessageListEntity item) {
				helper.setText(R.id.item_list_mine_title, item.getTitle());
				helper.setText(R.id.item_list_mine_time, item.getTime());
				helper.setText(R.id.item_list_mine_content, item.getContent());
			}
		};
		mine_message_lv.setAdapter(adapter);
		mine_message_lv.setOnItemClickListener(this);
		mine_message_lv.setOnRefreshListener(this);
		mine_message_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				synchronized (this) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// Fires only once scrolling stops with the final row visible; it then
						// loads the page stored from the last response, behind the loading dialog.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (pageNext) {
								vProgressDialog
										.showProgressDlg(R.string.common_loading);
								httpGetMessage();
							} else {
								Alert("暂无数据");
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The first page is requested as soon as the screen is built, behind a dialog that
		// onResult dismisses.
		vProgressDialog.showProgressDlg(R.string.common_loading);
		httpGetMessage();
	}

	private void initViews() {
		common_nodata_text.setText("暂无消息");

		common_title_center_tv.setVisibility(View.VISIBLE);
		common_title_center_tv.setText("消息");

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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is one ahead of the adapter index, so position 1 opens item 0.
		startActivity(new Intent(this, CommonWebViewActivity.class)
						.putExtra("url", adapter.getItem(position - 1).getReadUrl())
						.putExtra("title", adapter.getItem(position - 1).getTitle()));
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Starts over from page 0 and empties the adapter before fetching; unlike the other fetch
		// paths, no loading dialog is shown.
		page = 0;
		adapter.clear();
		httpGetMessage();
	}

}
