/*
 * Shows the members of the house whose hid is stored in MyPreference. onCreate binds the views,
 * sends the first request and then attaches listeners, and each pull-to-refresh sends the same
 * request again. getData reads the status from the JSON reply and, on status "0", replaces the
 * list adapter with one built from the reply's member list. The handler's onFinish clears both the
 * loading view and the refresh spinner.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentenex.app.R;
import com.rentenex.app.adapter.ZhangHaoListAdapter;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.entity.ZhangHaoGuanLiBEntity;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 账号管理
 * 
 */
public class ZhangHaoGuanLiActivity extends Activity {
	private TextView tvTitle;
	private Button btnBack;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * The inner ListView of the pull-to-refresh widget; the adapter is set on this view, not on
	 * the wrapper.
	 */
	private ListView lView;
	private MyPreference pref;
	private ZhangHaoListAdapter adapter;
	private View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanghaoguanli);
		setupView();
		getData();
		addListener();
	}

	public void setupView() {
		loadingView = findViewById(R.id.loadingView);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_zhanghaoguanli);
		lView = mPullToRefreshListView.getRefreshableView();
		pref = MyPreference.getInstance(this);
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		tvTitle.setText("帐号管理");
	}

	public void addListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData();
					}
				});
	}

	/**
	 * 获取数据
	 */
	public void getData() {
		// Starts from the shared parameter set returned by HttpUtils and adds only the hid.
		RequestParams sparams = HttpUtils.getParams();
		sparams.put("hid", pref.getHid());
		LogUtil.d("pams", pref.getHid());

		HttpUtils.post(this, "https://app.community-service.example:7012/index.php/Member/getHouseMember/",
				sparams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d("ZHANGHAOGUANLI", content);
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						try {
							JsonObject o = (JsonObject) parser.parse(content);
							if (o != null) {
								// The same JSON object is read twice: first as MsgEntity only for
								// its status, then, on "0", as the full entity that carries the
								// member list.
								MsgEntity e = gson.fromJson(o, MsgEntity.class);
								if (e.getStatus().equals("0")) {
									ZhangHaoGuanLiBEntity entity = gson
											.fromJson(o,
													ZhangHaoGuanLiBEntity.class);
									// A new adapter is built on each successful load, so a refresh
									// replaces the rows instead of appending to them; any other
									// status, or an exception while parsing, leaves the current
									// list in place.
									adapter = new ZhangHaoListAdapter(
											ZhangHaoGuanLiActivity.this,
											entity.getMlist());
									lView.setAdapter(adapter);
								}
							}
						} catch (Exception e) {
							// 解析失败时不做处理
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// This class never makes loadingView visible itself; it is hidden here
						// once the first request finishes, whether or not that request succeeded.
						if (loadingView.getVisibility() == View.VISIBLE) {
							loadingView.setVisibility(View.GONE);
						}
						// Stops the refresh animation only when a pull started the request; the
						// initial load from onCreate is not refreshing and skips this.
						if (mPullToRefreshListView.isRefreshing()) {
							mPullToRefreshListView.onRefreshComplete();
						}
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the start calls in onResume, both reported to UMengHelper under this
		// activity's class name.
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("ZhangHaoGuanLiActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("ZhangHaoGuanLiActivity");
	}
}
