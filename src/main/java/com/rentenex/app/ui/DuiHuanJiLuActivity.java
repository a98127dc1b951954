/*
 * Loads the records returned for the stored mid and shows them in a pull-to-refresh list. onCreate
 * shows the loading view only when a network is available, then starts the request; a pull gesture
 * repeats the same request. onFinish clears both the refresh indicator and the loading view
 * whatever the outcome. onSuccess replaces the adapter on status "0" and shows a no-records toast
 * in every other case.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentenex.app.R;
import com.rentenex.app.adapter.DuiHuanJiluAdapter;
import com.rentenex.app.entity.DuiHuanJiLuBEntity;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.utils.CheckNetworkConnection;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class DuiHuanJiLuActivity extends Activity {

	private Button btnBack;
	private TextView tvTitle;
	private View loadingView;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView lView;
	private MyPreference pref;
	private DuiHuanJiluAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duihuanjilu);
		setupView();
		showLoadingView();
		getData();
		setData();
		addListener();
	}

	public void setupView() {
		pref = MyPreference.getInstance(this);
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
		loadingView = findViewById(R.id.loadingView_lilu);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_duihuanjilu);
		// lView is the inner ListView: adapters are set on it, while the refresh state belongs to
		// the wrapping mPullToRefreshListView.
		lView = mPullToRefreshListView.getRefreshableView();
	}

	public void setData() {
		tvTitle.setText("兑换记录");
	}

	private void showLoadingView() {
		// With no network the loading view is left as the layout defines it, and getData still
		// sends the request afterwards.
		if (CheckNetworkConnection.isNetworkAvailable(this))
			loadingView.setVisibility(View.VISIBLE);
	}

	public void getData() {
		RequestParams params = HttpUtils.getParams();
		params.put("mid", pref.getMid());

		HttpUtils.post(this,
				"https://api.host.example:7012/index.php/Relationshop/my/", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						if (mPullToRefreshListView.isRefreshing()) {
							mPullToRefreshListView.onRefreshComplete();
						}
						if (loadingView.getVisibility() == View.VISIBLE) {
							loadingView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						LogUtil.d("duihuanjilu", arg0);
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						try {
							JsonObject o = (JsonObject) parser.parse(arg0);
							if (o != null) {

								MsgEntity entity = gson.fromJson(o,
										MsgEntity.class);

								// The same JSON tree is mapped twice, first to MsgEntity to read
								// the status, then to DuiHuanJiLuBEntity for the list.
								if (entity.getStatus().equals("0")) {

									DuiHuanJiLuBEntity e = gson.fromJson(o,
											DuiHuanJiLuBEntity.class);

									// A new adapter is built on every success, so a refresh
									// replaces the whole list instead of adding to it.
									adapter = new DuiHuanJiluAdapter(
											DuiHuanJiLuActivity.this,
											e.getList());
									lView.setAdapter(adapter);

								} else {

									// Any status other than "0" leaves the previous adapter in
									// place, so rows from an earlier load stay visible after this
									// refresh.
									Toast.makeText(DuiHuanJiLuActivity.this,
											"暂无记录", 2000).show();
								}

							} else {
								Toast.makeText(DuiHuanJiLuActivity.this, "暂无记录",
										2000).show();
							}
						} catch (Exception e) {
							Toast.makeText(DuiHuanJiLuActivity.this, "暂无记录",
									2000).show();
						}

					}

				});
	}

	public void addListener() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// The refresh reuses getData; its onFinish is what ends the refresh
						// animation.
						getData();
					}
				});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("DuiHuanJiLuActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("DuiHuanJiLuActivity");
	}

}
