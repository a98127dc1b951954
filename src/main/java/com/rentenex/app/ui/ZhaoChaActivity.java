/*
 * Lists the user's consultation entries and lets the user open one or start a new one. getData
 * posts eid, mid and a fixed typeid of "9". On status "0" it copies the reply's suggestion list
 * into entities and rebinds the list. The same call runs from onCreate, from pull-to-refresh and
 * from the "zhaochaok" broadcast receiver. The row click handler reads entities and passes the
 * tapped entry's fields to ZhaoChaInfoActivity, while the top-right button opens
 * ZhaoChaPublishActivity.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.rentenex.app.adapter.ZhaoChaListAdapter;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.entity.ZhaoChaEntity;
import com.rentenex.app.entity.ZhaoChaListBEntity;
import com.rentenex.app.utils.CheckNetworkConnection;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class ZhaoChaActivity extends Activity {
	private Button btnBack, btnOk;
	private TextView tvTitle;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView lvZhaoCha;
	private MyPreference pref;
	private ZhaoChaListAdapter adapter;
	/**
	 * Set only together with the adapter in getData, so each tappable data row has an entry here
	 * at its list position minus the header.
	 */
	private ArrayList<ZhaoChaEntity> entities;
	private View loadingView;
	private MyBrodCastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaocha_list);
		ActivityManger.getInstance().pushActivity(this);
		// setupView must run before regReceiver, because it creates the receiver object that
		// regReceiver registers.
		setupView();
		regReceiver();
		// Shown before the request starts; the request's onFinish hides it again.
		showLoadingView();
		getData();
		setData();
		addListener();
	}

	public void setupView() {
		receiver = new MyBrodCastReceiver();
		pref = MyPreference.getInstance(this);
		loadingView = findViewById(R.id.loadingView);
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		btnOk = (Button) findViewById(R.id.public_top_bar_right_btn);
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_zhaocha);
		lvZhaoCha = mPullToRefreshListView.getRefreshableView();
	}

	public void setData() {
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setText("咨询");
		tvTitle.setText("在线咨询");
	}

	/**
	 * 显示进度条
	 */
	private void showLoadingView() {
		// The loading view is shown only when a network is available; otherwise the request runs
		// without it.
		if (CheckNetworkConnection.isNetworkAvailable(this)) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取数据
	 */
	public void getData() {
		RequestParams params = HttpUtils.getParams();
		params.put("eid", pref.getEid());
		params.put("mid", pref.getMid());
		// typeid is sent as the fixed value "9" on every load; eid and mid come from the stored
		// preferences.
		params.put("typeid", "9");

		HttpUtils.post(this, "https://app.community-service.example:7012/index.php/Suggest/getlist/", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d("JSON", content);
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						try {
							JsonObject o = (JsonObject) parser.parse(content);
							MsgEntity e = gson.fromJson(o, MsgEntity.class);
							if (o != null) {
								// Status "0" with a missing or empty list, and status "401", both
								// show a no-data toast and leave the current rows and entities as
								// they were; other statuses do nothing.
								if (e.getStatus().equals("0")) {
									ZhaoChaListBEntity entity = gson
											.fromJson(o,
													ZhaoChaListBEntity.class);
									if (entity.getSugList() == null
											|| entity.getSugList().size() == 0) {
										Toast.makeText(ZhaoChaActivity.this,
												"暂无数据", 2000).show();
									} else {
										// Each load fills a fresh list, so reloading by refresh or
										// broadcast does not duplicate rows.
										entities = new ArrayList<ZhaoChaEntity>();
										for (int i = 0; i < entity.getSugList()
												.size(); i++) {
											entities.add(entity.getSugList()
													.get(i));
										}
										// The adapter and the click handler read the same entities
										// list, so a row's position matches its entry.
										adapter = new ZhaoChaListAdapter(
												ZhaoChaActivity.this, entities);
										lvZhaoCha.setAdapter(adapter);
									}
								} else if (e.getStatus().equals("401")) {
									Toast.makeText(ZhaoChaActivity.this, "暂无数据",
											2000).show();
								}
							} else {
								Toast.makeText(ZhaoChaActivity.this, "数据获取失败",
										2000).show();
							}
						} catch (Exception e) {
							// 解析失败时不做处理
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, so a failed or unparsable reply
						// still clears the spinner and the loading view.
						if (mPullToRefreshListView.isRefreshing()) {
							mPullToRefreshListView.onRefreshComplete();
						}
						if (loadingView.getVisibility() == View.VISIBLE) {
							loadingView.setVisibility(View.GONE);
						}

					}
				});
	}

	public void addListener() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData();
					}
				});
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ZhaoChaActivity.this,
						ZhaoChaPublishActivity.class);
				// From this screen a new consultation is opened with type "2" and the literal
				// string "null" as its id, while the detail screen passes type "1" and the entry's
				// id.
				intent.putExtra("id", "null");
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lvZhaoCha.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带下拉刷新头部，位置需减一
				Intent intent = new Intent(ZhaoChaActivity.this,
						ZhaoChaInfoActivity.class);
				// Tapping the first data row gives position 1 and reads entities.get(0). The
				// extras carry that entry's image paths, reply flag and id, and
				// ZhaoChaInfoActivity reads them back under the same keys.
				intent.putExtra("head",
						entities.get(position - 1).getS_comface());
				intent.putExtra("content", entities.get(position - 1)
						.getContent());
				intent.putExtra("time", entities.get(position - 1)
						.getCreatetime());
				Log.d("time========", entities.get(position - 1)
						.getCreatetime());
				intent.putExtra("simg", entities.get(position - 1)
						.getS_picture());
				intent.putExtra("mimg", entities.get(position - 1)
						.getM_picture());
				intent.putExtra("type", entities.get(position - 1)
						.getIsreply());
				intent.putExtra("cid", entities.get(position - 1).getId());
				startActivity(intent);
			}
		});
	}

	public void regReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("zhaochaok");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver stays registered while the
		// activity is in the background, and a broadcast received then still triggers a reload.
		unregisterReceiver(receiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("ZhaoChaActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("ZhaoChaActivity");
	}

	class MyBrodCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// A "zhaochaok" broadcast reloads the whole list through the same getData path used by
			// pull-to-refresh.
			if (intent.getAction().equals("zhaochaok")) {
				getData();
			}
		}
	}
}
