/*
 * Lists exchange items in a pull-to-refresh grid, fetched page by page from the server for the
 * stored eid. getData loads page 0, replaces both the adapter and the entities list, then sets
 * page to 1. loadMore requests the current page, appends the results to both, and advances page.
 * The scroll listener calls loadMore when scrolling stops on the last item, and isMore stops
 * further requests once a page comes back empty. Tapping an item opens its HTML content, and the
 * top-right button opens the exchange records or the login screen.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.rentenex.app.R;
import com.rentenex.app.adapter.JiFenDuiHuanAdapter;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.entity.JiFenDuiHuanBEntity;
import com.rentenex.app.entity.JiFenDuiHuanEntity;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.utils.CheckNetworkConnection;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class JiFenDuiHuanActivity extends Activity implements AbsListView.OnScrollListener {
	private Button btnBack;
	private Button btnOk;
	private TextView tvTitle;

	private int offsetY;
	/**
	 * Holds the adapter's items in the same order, so a grid position indexes the matching entity
	 * on item click.
	 */
	private ArrayList<JiFenDuiHuanEntity> entities;
	private JiFenDuiHuanAdapter adapter;
	/**
	 * Next page number for loadMore. It is set to 1 after page 0 loads and increased after each
	 * non-empty page.
	 */
	private int page;
	private View loadingView;
	private GridView gView;
	/**
	 * True means the server returned an empty page and there is nothing more to load. It is only
	 * ever set, never reset, in this class.
	 */
	private boolean isMore;
	/**
	 * Index of the first visible item, saved on every scroll so that loadMore can restore the
	 * position after appending.
	 */
	private int listPos;
	private PullToRefreshGridView pGridView;
	private MyPreference pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifenduihuan);
		// Registers with ActivityManger so that a global pop, such as the one after a failed
		// login, can close this screen.
		ActivityManger.getInstance().pushActivity(this);
		setupView();
		// The overlay is shown only when a network is available, but getData is called either way.
		showLoadingView();
		getData();
		setData();
		addListener();
	}

	private void showLoadingView(){
		if(CheckNetworkConnection.isNetworkAvailable(this)){
			loadingView.setVisibility(View.VISIBLE);		
		}
	}
	public void setupView() {
		loadingView=findViewById(R.id.loadingView_jifen);
		pGridView = (PullToRefreshGridView) findViewById(R.id.gv_jifenduihuan);
		gView = pGridView.getRefreshableView();
		pref=MyPreference.getInstance(this);
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		btnOk = (Button) findViewById(R.id.public_top_bar_right_btn);
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
		pGridView.setOnScrollListener(this );
		
	}

	public void setData() {
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setText("兑换记录");
		tvTitle.setText("积分兑换");
	}

	/**
	 * Runs both on first open and on pull-to-refresh. Each call builds a new adapter from page 0
	 * rather than clearing the old one, and resets page to 1.
	 */
	public void getData() {
		RequestParams params = HttpUtils.getParams();
		params.put("eid", pref.getEid());
		params.put("curpage", "0");
		LogUtil.d("pams", params.toString());
		HttpUtils.post(this, "https://app.example:7012/index.php/Relationshop/index2/",params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						// onFinish runs after both success and failure, so the overlay is hidden
						// and the pull-to-refresh header released in either case.
						super.onFinish();
						if (loadingView.getVisibility() == View.VISIBLE) {
							loadingView.setVisibility(View.GONE);
						}
						pGridView.onRefreshComplete();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d("jifenduihuan", content);

						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						try {
							JsonObject o = (JsonObject) parser.parse(content);
							if (o != null) {
								// The same parsed tree is read twice: first as MsgEntity just to
								// get the status, then as JiFenDuiHuanBEntity for the item list.
								MsgEntity entity = gson.fromJson(o,
										MsgEntity.class);

								// Success is the string "0". A null status throws and lands in the
								// catch, which leaves the grid unchanged.
								if (entity.getStatus().equals("0")) {
									JiFenDuiHuanBEntity entity2 = gson
											.fromJson(o,
													JiFenDuiHuanBEntity.class);

									adapter = new JiFenDuiHuanAdapter(JiFenDuiHuanActivity.this,
											entity2.getData());
									entities = entity2.getData();
									gView.setAdapter(adapter);
									// After page 0 has loaded, the next loadMore asks for curpage
									// 1.
									page = 1;
								} else {
									Toast.makeText(JiFenDuiHuanActivity.this,
											"数据获取失败", 2000).show();
								}
							} else {
								Toast.makeText(JiFenDuiHuanActivity.this,
										"数据获取失败", 2000).show();
							}
						} catch (Exception e) {
						}
					}
				});
	}
	
	public void loadMore() {
		LogUtil.d("PAGE", page + "");
		RequestParams params = HttpUtils.getParams();
		params.put("eid", pref.getEid());
		// curpage is the page counter as a string; after the first load and one extra page, for
		// example, it is "2".
		params.put("curpage", page + "");
		LogUtil.d("pams", params.toString());
		HttpUtils.post(this, "https://app.example:7012/index.php/Relationshop/index2/",params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						if (loadingView.getVisibility() == View.VISIBLE) {
							loadingView.setVisibility(View.GONE);
						}
						pGridView.onRefreshComplete();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d("jifenduihuan", content);

						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						try {
							JsonObject o = (JsonObject) parser.parse(content);
							if (o != null) {
								MsgEntity entity = gson.fromJson(o,
										MsgEntity.class);

								if (entity.getStatus().equals("0")) {
									JiFenDuiHuanBEntity entity2 = gson
											.fromJson(o,
													JiFenDuiHuanBEntity.class);
									// An empty or missing list sets isMore, so the next time
									// scrolling reaches the end a toast is shown instead of
									// another request.
									if (entity2.getData() == null || entity2.getData().size() == 0) {
										isMore = true;
									} else {
										// The adapter and entities get the same items in the same
										// order, which keeps click positions aligned.
										adapter.add(entity2.getData());
										for (int i = 0; i < entity2.getData()
												.size(); i++) {
											entities.add(entity2.getData().get(i));
										}

										page++;
										// Moves back to the item that was first visible before the
										// append, so the grid does not jump under the user.
										gView.setSelection(listPos);
									}

								} else {
									Toast.makeText(JiFenDuiHuanActivity.this,
											"数据获取失败", 2000).show();
								}
							} else {
								Toast.makeText(JiFenDuiHuanActivity.this,
										"数据获取失败", 2000).show();
							}
						} catch (Exception e) {
						}
					}
				});
	}
	public void addListener() {
		pGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				getData();
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Viewing records needs a login; otherwise LoginActivity opens with type "youke".
				if (pref.getIsLogin()) {
					Intent intent = new Intent(JiFenDuiHuanActivity.this,
							DuiHuanJiLuActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(JiFenDuiHuanActivity.this,
							LoginActivity.class);
					intent.putExtra("type", "youke");
					startActivity(intent);
				}
			}
		});
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
			                        int arg2, long arg3) {
				LogUtil.d("entitysize", entities.get(0).toString());
				Intent intent = new Intent(JiFenDuiHuanActivity.this,
						JiaZhaoYeFuWuActivity.class);
				// arg2 is the clicked position; tapping the fourth cell, for example, reads
				// entities.get(3).
				intent.putExtra("html", entities.get(arg2).getContent());
				intent.putExtra("ishtml", "yes");
				intent.putExtra("type", "guanggao");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listPos = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// when scrolling stops at the last item, load the next page
		if (scrollState == 0) {
			ViewGroup v = (ViewGroup) gView.getChildAt(0);
			if (v != null) {
				offsetY = v.getTop();
			}
			// For 20 items the count is 20, so this fires when position 19 is the last visible
			// one.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (isMore) {
					Toast.makeText(this, "没有更多了", 2000).show();
				} else {
					loadMore();
				}
			}
		}
	}
	

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so that the two calls
		// pair up.
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("JiFenDuiHuanActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("JiFenDuiHuanActivity");
	}
}
