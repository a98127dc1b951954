/*
 * Shows the signed-in member's own house entries in a pull-to-refresh list and lets the user open,
 * refresh, page through or delete them. The "wotag" extra decides the mode for the whole screen:
 * "qiuzhu" uses the myhouse2 endpoint and keeps entries whose isqiu is "1", and any other value
 * uses myhouse and keeps isqiu "0". A first-page load rebuilds hlist and the adapter and sets page
 * to 1. Scrolling to the bottom appends the next page through adapter.addData. Deleting posts the
 * stored id and then reloads the first page. All requests share tag, hlist, adapter, page and the
 * loading and end-of-data flags.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentenex.app.R;
import com.rentenex.app.adapter.HouseAdapter;
import com.rentenex.app.entity.HouseEntity;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.utils.CheckNetworkConnection;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class WoFaBuDeFangYuanActivity extends Activity implements AbsListView.OnScrollListener {
	private View loadingView;
	private TextView tvTitle;
	private Button btnBack;
	private PullToRefreshListView lpuPullToRefreshListView;
	ListView lv_myfangyuan;
	MyPreference pref = null;
	/**
	 * Id of the entry picked in the context menu, saved before the confirm dialog opens and read
	 * later by delHouse.
	 */
	String id = null;
	/**
	 * Read from the "wotag" intent extra and compared with tag.equals in every branch, so the
	 * extra must be present.
	 */
	String tag = null;
	HouseAdapter adapter;
	List<HouseEntity> hlist;
	ProgressBar loadPb;
	private View footerView;
	/**
	 * Next page index sent by a load-more request. A first-page load sets it to 1, and every
	 * parsed load-more response adds one, so after the first load the requests send "1", then "2",
	 * and so on.
	 */
	int page;

	/** ListView首个可见项的位置 */
	private int listPos;
	/** ListView首个可见项相对顶部的偏移量 */
	private int offsetY;
	/**
	 * Set to true when a load-more for the non-"qiuzhu" list gets a status other than "0". While
	 * true, reaching the bottom shows a toast and drops the footer instead of requesting. A
	 * first-page load clears it.
	 */
	private boolean isFBFYMore;
	/**
	 * Same end-of-data flag for the "qiuzhu" list, set by loadMoreMyHouse2 and cleared by
	 * loadMyHouse2.
	 */
	private boolean isQZQGMore;
	/**
	 * Set just before a load-more post and cleared in its onFinish, so reaching the bottom again
	 * cannot start a second overlapping page request.
	 */
	private boolean isLoadingMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wofabudefangyuan);
		pref = MyPreference.getInstance(this);
		tag = getIntent().getStringExtra("wotag");
		initView();
		initSet();
	}

	public void initView() {
		loadingView = findViewById(R.id.loadingView_wofabudefangyuan);
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		lpuPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview_wofabufangyuan);
		// The empty view is shown by the pull-to-refresh list whenever the adapter has no rows.
		lpuPullToRefreshListView.setEmptyView(findViewById(R.id.sl_bussines_wofabudefangyuan));
		
		lv_myfangyuan = lpuPullToRefreshListView.getRefreshableView();
		lv_myfangyuan.setOnScrollListener(this);
		// 上拉加载更多
		footerView = LayoutInflater.from(this).inflate(R.layout.footer_loading_layout, null);
		loadPb = (ProgressBar) footerView.findViewById(R.id.footer_load_pb);
		// The footer is added here, before any adapter is set, and holds the progress bar that
		// load-more shows and hides.
		lv_myfangyuan.addFooterView(footerView);
		// The full-screen loading view is shown only when a request can go out. The first-page and
		// load-more onFinish callbacks hide it again.
		if (CheckNetworkConnection.isNetworkAvailable(this)){
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void initSet() {
		if (tag.equals("qiuzhu")) {
			loadMyHouse2();
			tvTitle.setText("我的求租求购");
		} else {
			loadMyHouse();
			tvTitle.setText("我的房屋委托");
		}
		lv_myfangyuan.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				AdapterView.AdapterContextMenuInfo info;
				try {
					info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				} catch (ClassCastException e) {
					
					return;
				}
				// The menu is built only for positions up to hlist.size(). onContextItemSelected
				// applies the stricter one-based check before acting.
				if(info.position <= hlist.size()){
					menu.setHeaderTitle("执行操作");
					menu.add(0, 0, 0, "删除");
					menu.add(0, 1, 0, "取消");
				}
			}
		});
		lv_myfangyuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This handler treats row 0 as a non-data row, so adapter item k is at position
				// k+1. For example, tapping position 3 opens hlist.get(2). Taps on row 0 or on the
				// footer do nothing.
				if (position-1 >= 0 && position-1 <hlist.size() ) {
					Intent intent = new Intent(WoFaBuDeFangYuanActivity.this, FangWuTuoGuanActivity.class);
					// The edit screen receives "xiugai" or "xqz" as its tag, matching this
					// screen's mode, together with the selected HouseEntity.
					if (!tag.equals("qiuzhu")) {
						intent.putExtra("tag", "xiugai");
					} else {
						intent.putExtra("tag", "xqz");
					}
					HouseEntity entity = hlist.get(position-1);
					intent.putExtra("houseEntry", entity);
					startActivity(intent);
				}

			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lpuPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (tag.equals("qiuzhu")) {
					loadMyHouse2();
					tvTitle.setText("我的求租求购");
				} else {
					loadMyHouse();
					tvTitle.setText("我的房屋委托");
				}
				// The load above is still issued. Without a network, the refresh indicator is also
				// ended here. Posting runs it after this callback returns.
				if (!CheckNetworkConnection.isNetworkAvailable(WoFaBuDeFangYuanActivity.this)) {
					refreshView.post(new Runnable() {

						@Override
						public void run() {
							lpuPullToRefreshListView.onRefreshComplete();
						}
					});
				}

			}
		});
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		
		// Item 0 (delete) saves the entry id and asks for confirmation, and only the positive
		// button calls delHouse. Item 1 just hides the menu item. Positions outside the data rows
		// are consumed by returning true.
		AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = contextMenuInfo.position;
		if (position-1 >= 0 && position-1 <hlist.size() ) {
			System.out.println(position+"----------------position");
			id = hlist.get(position-1).getId();
			
			switch (item.getItemId()) {
			case 0:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("确定要删除该条数据");

				builder.setTitle("提示");

				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						delHouse();
						dialog.dismiss();
					}
				});

				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
				builder.create().show();
				break;
			case 1:
				item.setVisible(false);
				
				break;
			}

			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * Posts the saved id to the delete endpoint. The pull-to-refresh indicator is ended in
	 * onFinish whatever the outcome.
	 */
	private void delHouse() {
		RequestParams params = HttpUtils.getParams();
		
		params.put("id", id);
		HttpUtils.post(WoFaBuDeFangYuanActivity.this, "https://api.example:7012/index.php/House/delhouse", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						lpuPullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Gson g = new Gson();
						JsonParser parser = new JsonParser();
						JsonObject obj;
						try {
							obj = (JsonObject) parser.parse(content);
						} catch (Exception e) {
							// Content that does not parse to a JSON object is passed to onFailure,
							// which this handler does not override.
							onFailure(e, content);
							return;
						}
						MsgEntity entry = g.fromJson(obj, MsgEntity.class);
						if (entry.getStatus().equals("0")) {
							ToastUtil.showMessage(WoFaBuDeFangYuanActivity.this, "删除成功");
							// When the removed entry was the only one, the adapter is cleared at
							// once so the list empties before the reload response arrives.
							if (hlist.size() == 1) {
								lv_myfangyuan.setAdapter(null);
							}
							// The reload uses the same endpoint as the current mode, so the list
							// is rebuilt from the server instead of removing the row locally.
							if (tag.equals("qiuzhu")) {
								loadMyHouse2();
							}
							if (!tag.equals("qiuzhu")) {

								loadMyHouse();

							}

						} else if (entry.getStatus().equals("401")) {
							ToastUtil.showMessage(WoFaBuDeFangYuanActivity.this, "删除失败");
						}
					}
				});
	}

	/**
	 * Reloads the first page each time the screen comes back, so changes made on the edit screen
	 * show up. This also runs after onCreate, so on first start initSet and this method both
	 * request the first page.
	 */
	protected void onResume() {
		super.onResume();
		if (tag.equals("qiuzhu")) {
			loadMyHouse2();
		}
		if (!tag.equals("qiuzhu")) {

			loadMyHouse();

		}
		// The analytics page start here pairs with the page end in onPause.
		UMengHelper.onResume(this);		
		UMengHelper.onPageStart("WoFaBuDeFangYuanActivity");
	}

	/**
	 * Requests page "0" of myhouse for the member id stored in preferences. On status "0" it
	 * replaces hlist with the entries of "vo" whose isqiu is "0". For example, five entries with
	 * three marked "0" give three rows. Other statuses leave the current list as it is.
	 */
	private void loadMyHouse() {
		RequestParams params = HttpUtils.getParams();
		String id = pref.getMid();
		params.put("mid", id);
		params.put("page", "0");
		HttpUtils.post(WoFaBuDeFangYuanActivity.this, "https://api.example:7012/index.php/House/myhouse", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						
						ToastUtil.showMessage(WoFaBuDeFangYuanActivity.this, R.string.get_data_failure);
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						// Completes the pull gesture only when one is active, then hides the
						// initial loading view.
						if (lpuPullToRefreshListView.isRefreshing()) {
							lpuPullToRefreshListView.onRefreshComplete();
						}
						if (loadingView.getVisibility() == View.VISIBLE){
							loadingView.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						JsonObject obj;
						try {
							obj = (JsonObject) parser.parse(content);
						} catch (Exception e) {
							onFailure(e, content);
							return;
						}
						MsgEntity m = gson.fromJson(obj, MsgEntity.class);
						if (m.getStatus().equals("0")) {
							JsonArray array = obj.getAsJsonArray("vo");
							hlist = new ArrayList<HouseEntity>();
							for (int i = 0; i < array.size(); i++) {
								HouseEntity entity = gson.fromJson(array.get(i), HouseEntity.class);
								if (entity.getIsqiu().equals("0")) {
									hlist.add(entity);									
								}
							}
							// A fresh first page means more pages may exist again. The footer is
							// removed and re-added so exactly one copy is present, which restores
							// it if reaching the end had dropped it.
							isFBFYMore = false;
							lv_myfangyuan.removeFooterView(footerView);
							lv_myfangyuan.addFooterView(footerView);
							// A new adapter is built around the new hlist. Load-more later appends
							// through this adapter instance.
							adapter = new HouseAdapter(hlist, WoFaBuDeFangYuanActivity.this,0);
							lv_myfangyuan.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							lv_myfangyuan.refreshDrawableState();
							page=1;
							
						}
					}
				});
	}

	/**
	 * Requests the page held in page and appends the matching isqiu "0" entries through
	 * adapter.addData. Entries are appended only when hlist already holds entries. After
	 * appending, it restores the scroll position recorded by the scroll callbacks, so the list
	 * does not jump to the top.
	 */
	private void loadMoreMyHouse() {
		RequestParams params = HttpUtils.getParams();
		String id = pref.getMid();
		params.put("mid", id);
		params.put("page", "" + page);
		isLoadingMore = true;
		HttpUtils.post(this, "https://api.example:7012/index.php/House/myhouse", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

						ToastUtil.showMessage(WoFaBuDeFangYuanActivity.this, R.string.get_data_failure);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						isLoadingMore = false;
						loadPb.setVisibility(View.INVISIBLE);
						if (loadingView.getVisibility() == View.VISIBLE){
							loadingView.setVisibility(View.GONE);
						}
						lpuPullToRefreshListView.onRefreshComplete();

					}

					@Override
					public void onStart() {
						super.onStart();
						loadPb.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						JsonObject obj;
						try {
							obj = (JsonObject) parser.parse(content);
						} catch (Exception e) {
							onFailure(e, content);
							return;
						}
						MsgEntity m = gson.fromJson(obj, MsgEntity.class);
						// Any status other than "0" is treated as the end of the data. page still
						// advances in both branches.
						if (m != null && m.getStatus().equals("0")) {
							JsonArray array = obj.getAsJsonArray("vo");
							if (hlist != null && hlist.size() > 0) {
								for (int i = 0; i < array.size(); i++) {
									HouseEntity entity = gson.fromJson(array.get(i), HouseEntity.class);
									if (entity.getIsqiu().equals("0")) {
										adapter.addData(entity);
									}
								}
							}
							lv_myfangyuan.setSelectionFromTop(listPos, offsetY);
							isFBFYMore = false;
						} else {
							isFBFYMore = true;
						}
						page++;
					}
				});

	}

	/**
	 * Same as loadMyHouse but for the myhouse2 endpoint: it keeps entries whose isqiu is "1" and
	 * builds the adapter with mode 1.
	 */
	private void loadMyHouse2() {
		RequestParams params = HttpUtils.getParams();
		String id = pref.getMid();
		params.put("mid", id);
		params.put("page", "0");
		HttpUtils.post(this, "https://api.example:7012/index.php/House/myhouse2", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						
						ToastUtil.showMessage(WoFaBuDeFangYuanActivity.this, R.string.get_data_failure);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (lpuPullToRefreshListView.isRefreshing()) {
							lpuPullToRefreshListView.onRefreshComplete();
						}
						if (loadingView.getVisibility() == View.VISIBLE){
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
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						JsonObject obj;
						try {
							obj = (JsonObject) parser.parse(content);
						} catch (Exception e) {
							onFailure(e, content);
							return;
						}
						MsgEntity m = gson.fromJson(obj, MsgEntity.class);
						if (m.getStatus().equals("0")) {
							JsonArray array = obj.getAsJsonArray("vo");
							hlist = new ArrayList<HouseEntity>();
							for (int i = 0; i < array.size(); i++) {
								HouseEntity entity = gson.fromJson(array.get(i), HouseEntity.class);
								if (entity.getIsqiu().equals("1")) {
									hlist.add(entity);
								}
							}
							isQZQGMore = false;
							lv_myfangyuan.removeFooterView(footerView);
							lv_myfangyuan.addFooterView(footerView);
							adapter = new HouseAdapter(hlist, WoFaBuDeFangYuanActivity.this,1);
							lv_myfangyuan.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							lv_myfangyuan.refreshDrawableState();
							page = 1;
						}
					}
				});

	}

	/**
	 * Load-more counterpart for the "qiuzhu" mode. It appends isqiu "1" entries, then notifies the
	 * adapter and restores the saved scroll position.
	 */
	private void loadMoreMyHouse2() {
		RequestParams params = HttpUtils.getParams();
		String id = pref.getMid();
		params.put("mid", id);
		params.put("page", "" + page);
		isLoadingMore = true;
		HttpUtils.post(this, "https://api.example:7012/index.php/House/myhouse2", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

						ToastUtil.showMessage(WoFaBuDeFangYuanActivity.this, R.string.get_data_failure);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						isLoadingMore = false;
						loadPb.setVisibility(View.INVISIBLE);
						if (loadingView.getVisibility() == View.VISIBLE){
							loadingView.setVisibility(View.GONE);
						}
						lpuPullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onStart() {
						super.onStart();
						loadPb.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						JsonObject obj;
						try {
							obj = (JsonObject) parser.parse(content);
						} catch (Exception e) {
							onFailure(e, content);
							return;
						}
						MsgEntity m = gson.fromJson(obj, MsgEntity.class);
						if (m != null && m.getStatus().equals("0")) {
							JsonArray array = obj.getAsJsonArray("vo");
							if (hlist != null && hlist.size() > 0) {
								for (int i = 0; i < array.size(); i++) {
									HouseEntity entity = gson.fromJson(array.get(i), HouseEntity.class);
									if (entity.getIsqiu().equals("1")) {
										adapter.addData(entity);
									}
								}
							}
							adapter.notifyDataSetChanged();
							lv_myfangyuan.setSelectionFromTop(listPos, offsetY);
							isQZQGMore = false;
						}else
							isQZQGMore = true;
						page++;
					}

				});

	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		// Keeps the first visible position, which load-more uses to put the list back where it was
		// after new rows are added.
		listPos = arg1;
		System.out.println("listPos:" + listPos + "----------arg1:" + arg1);
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		// The value 0 is AbsListView.SCROLL_STATE_IDLE, so this work runs once scrolling has
		// stopped, not on every frame.
		if (arg1 == 0) {
			ViewGroup item = (ViewGroup) lv_myfangyuan.getChildAt(0);
			if (item != null) {
				// The top of the first child view gives the pixel offset used with listPos by
				// setSelectionFromTop.
				offsetY = item.getTop();
			}
			// getCount includes header and footer rows, so this is true when the last row,
			// normally the footer, is visible. Each mode loads only its own next page.
			if (arg0.getLastVisiblePosition() == arg0.getCount() - 1 && !isLoadingMore) {
				// 只加载当前列表对应的下一页
				if (tag.equals("qiuzhu")) {
					if (isQZQGMore) {
						ToastUtil.showMessage(this, "没有更多了");
						if (footerView != null) {
							lv_myfangyuan.removeFooterView(footerView);
						}
					}else
						loadMoreMyHouse2();
				} else {
					if (isFBFYMore) {
						ToastUtil.showMessage(this, "没有更多了");
						if (footerView != null) {
							lv_myfangyuan.removeFooterView(footerView);
						}
					}else 
						loadMoreMyHouse();
				}
			}
		}
	}
	/**
	 * Ends the analytics page and session started in onResume.
	 */
	public void onPause() {
        super.onPause();
        UMengHelper.onPause(this);
        UMengHelper.onPageEnd("WoFaBuDeFangYuanActivity");
    }
}
