/*
 * Shows the first page of reviews for the item named by the "cid" extra and lets the user add one.
 * loadData posts eid, rvtype "inform" and cid to the review list endpoint. On status 0 with a
 * nonzero total page count it replaces rList and installs a fresh adapter. It runs on create, on
 * pull-to-refresh, and when the compose screen returns the tag "ref". The back button returns
 * result code 1 with tag "ref" to its own caller.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentenex.app.R;
import com.rentenex.app.adapter.WuYeGongGaoReviewListAdapter;
import com.rentenex.app.entity.MsgReviewEntity;
import com.rentenex.app.entity.ReviewListEntity;
import com.rentenex.app.utils.CheckNetworkConnection;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MyPreference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReviewListActivity extends Activity {
	private ListView lv_reviewlist = null;
	private Button public_top_bar_right_btn = null;
	private TextView public_top_bar_title = null;
	private Button btn_return;
	private PullToRefreshListView lPullToRefreshListView;
	WuYeGongGaoReviewListAdapter adapter;
	MyPreference pref = null;
	/**
	 * Null until the first non-empty reply, then replaced as a whole on each successful load.
	 */
	List<ReviewListEntity> rList;
	private View loadingView;
	/**
	 * Kept across results: once it holds "ref", any later onActivityResult reloads, even one whose
	 * result code is not 1.
	 */
	String result;
	private String cid =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.review);
		this.pref = MyPreference.getInstance(this);
		cid = this.getIntent().getStringExtra("cid");
		this.initView();
		this.initSet();
		this.loadData();
		this.lv_reviewlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position is shifted down by one, treating index 0 as a header row,
						// and then bounded against rList.
						if(position-1>= 0) {
							if(position-1< rList.size()) {
								
							}
						}
					}
				});

	}

	private void initView() {
		public_top_bar_right_btn = (Button) this
				.findViewById(R.id.public_top_bar_right_btn);
		public_top_bar_right_btn.setVisibility(View.VISIBLE);
		public_top_bar_right_btn.setText("评论");
		lPullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.lv_review);
		// The adapter and item clicks use the inner ListView, while refresh events come from the
		// wrapper.
		lv_reviewlist = lPullToRefreshListView.getRefreshableView();
		this.loadingView = this
				.findViewById(R.id.loadingView_reviewlist);

		this.btn_return = (Button) this.findViewById(R.id.public_top_bar_left_btn);
		this.public_top_bar_title = (TextView) this.findViewById(R.id.public_top_bar_title);
		// The loading view is shown only when a network is available, and loadData's onFinish
		// hides it again.
		if (CheckNetworkConnection.isNetworkAvailable(ReviewListActivity.this)) {
			this.loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void initSet() {
		this.public_top_bar_title.setText("评论列表");
		// The list has no adapter until loadData receives its first non-empty reply.
		this.lv_reviewlist.setAdapter(null);
		this.btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				   Intent intent = new Intent();
		           intent.putExtra("tag", "ref");
		           ReviewListActivity.this.setResult(1, intent); 
				   ReviewListActivity.this.finish();
			}
		});
		lPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				ReviewListActivity.this.loadData();
			}
		});
		this.public_top_bar_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReviewListActivity.this,NewInfoActivity.class);
				intent.putExtra("cid", cid);
				// Request code 1; the compose screen's result is handled in onActivityResult.
				startActivityForResult(intent, 1); 
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 reads the tag, and in that case data must carry extras.
		switch (resultCode) { 
		case 1:
			this.result = data.getExtras().getString("tag");
			break;
		default:
			break;
		}
		if (result != null) {
			if (result.equals("ref")) {
			    this.loadData();
			}
		}
	}
	
	private void loadData() {
		RequestParams params = HttpUtils.getParams();
		params.put("eid", pref.getEid());
		params.put("rvtype", "inform");
		params.put("cid", cid);
		// Always requests curpage=1, so only the first page is shown, and a refresh replaces it.
		HttpUtils.post(ReviewListActivity.this,
				"https://app.example:7012/index.php/Review/getlist/?curpage=1",params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success or failure, so the refresh spinner and the loading
						// view are cleared whatever the outcome.
						if (lPullToRefreshListView.isRefreshing()) {
							lPullToRefreshListView.onRefreshComplete();
						}
						if(loadingView.getVisibility() == View.VISIBLE) {
							loadingView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							Gson g = new Gson();
							JsonParser parser = new JsonParser();
							JsonObject obj = (JsonObject) parser.parse(content);
							MsgReviewEntity mrEntity = g.fromJson(obj, MsgReviewEntity.class);
							// Status and totalPage are compared as strings. A nonzero status, a
							// zero page count or an empty revList leaves the current list and
							// adapter in place.
							if (mrEntity.getStatus().equals("0")) {
								if (!mrEntity.getTotalPage().equals("0")) {
									JsonArray ar = obj.getAsJsonArray("revList");
							    	if(ar != null && ar.size()>0){
										rList = new ArrayList<ReviewListEntity>();
										Type type = new TypeToken<ArrayList<ReviewListEntity>>() {
										}.getType();
										rList = g.fromJson(ar, type);
										// Each load builds a new adapter with the user's mid and
										// this cid instead of updating the old one.
										adapter = new WuYeGongGaoReviewListAdapter(rList,ReviewListActivity.this,pref.getMid(),cid);
										lv_reviewlist.setAdapter(adapter);
							    	}
								}
							}
						} catch (Exception e) {
							// 解析失败时保留原列表
						}
					}
				});
	}
}
