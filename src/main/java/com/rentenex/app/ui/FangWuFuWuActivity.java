/*
 * Shows a house-listing screen: a pull-to-refresh list of houses whose header holds a rotating
 * banner of new-build projects and two action buttons, plus a drop-down filter by xiaoqu. onCreate
 * fires three independent POST requests: houses (page 0), banner entries, and the xiaoqu names
 * that fill typeStr for the filter popup. House paging is shared state: loadHouse replaces the
 * adapter and resets page to 1, while loadMoreHouse, triggered when the list settles on its last
 * row, appends the next page and advances page. The banner adapter reports an effectively endless
 * count and maps positions modulo the entry count, and BannerPageChangeListener keeps the dot
 * indicators in step.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.rentenex.app.entity.NewBuildEntity;
import com.rentenex.app.entity.XiaoQuDataEntity;
import com.rentenex.app.utils.CheckNetworkConnection;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.rentenex.app.widget.AutoScrollViewPager;
import com.rentenex.app.widget.ListHeaderView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class FangWuFuWuActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	private Button btn_qiuzuqiugou = null;
	private ListView lv = null;
	/**
	 * Next page number to request when loading more; loadHouse always sends page 0 and then sets
	 * this to 1, and each successful load-more adds one.
	 */
	private int page = 1;
	private Button btnTopRight = null;
	private TextView tv_title = null;
	/**
	 * Houses currently bound to the list; replaced on every full load, and indexed by list
	 * position minus 2 on item click.
	 */
	List<HouseEntity> hlist;
	String ids = null;
	/**
	 * Banner entries from the latest successful new-build response; the pager adapter and the
	 * banner click handler both read from this list.
	 */
	ArrayList<NewBuildEntity> nList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Tag returned by a child activity; when it equals "ref", onActivityResult reloads the house
	 * list.
	 */
	String result = null;
	View v = null;
	/**
	 * Set once a load-more response has a non-zero status; while true, reaching the list end only
	 * shows a toast instead of requesting again.
	 */
	private boolean isNoMore;
	/**
	 * True from the start of a load-more request until its onFinish, so scrolling to the end again
	 * does not send a duplicate request.
	 */
	private boolean isLoadingMore;
	HouseAdapter adapter;
	private Button btn_tuoguan;
	private PullToRefreshListView lpPullToRefreshListView;
	private View loadingView;
	private ProgressBar loadMorePb;
	MyPreference pref;
	private LinearLayout circleGroup;
	/**
	 * One dot per banner entry, rebuilt on every banner load; BannerPageChangeListener highlights
	 * the entry at page modulo this length.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private AutoScrollViewPager autoScrollViewPager;
	private PopupWindow popupWindow;
	/**
	 * Xiaoqu names for the filter popup, appended by loadList; the popup reads this list directly,
	 * so it is empty until that response arrives.
	 */
	List<String> typeStr = new ArrayList<String>();
	/**
	 * Current xiaoqu filter sent with every house request; the empty string is the initial value,
	 * before any popup choice.
	 */
	String type="";
	private ListHeaderView headerView;
	/**
	 * Index of the first visible row, updated on every scroll and used to restore the position
	 * after load-more appends rows.
	 */
	private int listPos;
	/**
	 * Pixel top of the first visible child, captured when scrolling stops and paired with listPos
	 * in setSelectionFromTop.
	 */
	private int offsetY;
	private Button btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// headerView is created before initView because initView looks up the banner, dots and
		// buttons inside it; initSet later attaches it to the list.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_fangwufuwu_listview);
		pref = MyPreference.getInstance(this);
		headerView = new ListHeaderView(this);
		initView();
		loadHouse(type);
		loadNewBuild();
		loadList();
		initSet();
	}

	private void initView() {
		// Banner images are cached in memory and on disc and decoded as RGB_565, which uses half
		// the memory of ARGB_8888 per pixel.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		btnTopRight = (Button) findViewById(R.id.public_top_bar_right_btn);
		btnTopRight.setVisibility(View.VISIBLE);
		btnTopRight.setText("分类");
		autoScrollViewPager = (AutoScrollViewPager) headerView.findViewById(R.id.view_pager_fw);
		circleGroup = (LinearLayout) headerView.findViewById(R.id.ll_circle_group_fw);
		loadingView= findViewById(R.id.loadingView_fangwufuwu);
		lpPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_fangwufuwu);
		lpPullToRefreshListView.setEmptyView(findViewById(R.id.sl_bussines_fangwufuwu));
		lv = lpPullToRefreshListView.getRefreshableView();
		lv.setOnScrollListener(this);
		// The footer holds the load-more progress bar that loadMoreHouse shows on start and hides
		// on finish.
		v = LayoutInflater.from(this).inflate(R.layout.footer_loading_layout,
				null);
		loadMorePb = (ProgressBar) v.findViewById(R.id.footer_load_pb);
		lv.addFooterView(v);
		// The loader is initialised here, before any banner response can call displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		btn_back = (Button) findViewById(R.id.public_top_bar_left_btn);
		tv_title = (TextView) findViewById(R.id.public_top_bar_title);
		tv_title.setText("房屋服务");
		btn_tuoguan = (Button) headerView.findViewById(R.id.btn_fangwutuoguan);
		btn_qiuzuqiugou = (Button) headerView.findViewById(R.id.btn_qiuzuqiugou);
		// The full-screen loading view is shown only when a network is present; the onFinish
		// callbacks of the house and banner requests hide it again.
		if(CheckNetworkConnection.isNetworkAvailable(this)){
			loadingView.setVisibility(View.VISIBLE);
		}
		
	}

	private void initSet() {
		btnTopRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow(FangWuFuWuActivity.this, btnTopRight);
			}
		});
		btn_tuoguan.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_qiuzuqiugou.setOnClickListener(this);
		// Header rows come before the houses in the list's positions, which is why item clicks
		// subtract an offset from the position.
		lv.addHeaderView(headerView);
		lv.setAdapter(null);
		// 列表项点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The first house sits at position 2, so position p maps to hlist index p - 2;
				// positions outside 0..size-1, such as header rows or the loading footer, open
				// nothing.
				if (arg2 - 2 >= 0 && arg2 - 2 < hlist.size()) {
					Intent intent = new Intent(FangWuFuWuActivity.this,
							FangWuInfoActivity.class);
					HouseEntity entity = hlist.get(arg2 - 2);
					intent.putExtra("entity", entity);
					// Request code 1; any result coming back goes through onActivityResult, which
					// reloads when the returned tag is "ref".
					startActivityForResult(intent, 1);
				}
			}

		});
		lpPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull reloads page 0 of the current filter and the banner, but not the
						// xiaoqu names.
						loadHouse(type);
						loadNewBuild();
						if(!CheckNetworkConnection.isNetworkAvailable(FangWuFuWuActivity.this)){
							// Without a network, completion is posted rather than called directly,
							// so it runs after onRefresh returns and the pull indicator is closed.
							refreshView.post(new Runnable() {
								
								@Override
								public void run() {
									lpPullToRefreshListView.onRefreshComplete();
								}
							});
							
						}
					}

				});
	}
	
	private void showPopupWindow(Context context, View v) {
		// A new popup is built on each tap of the top-right button, always listing the typeStr
		// contents as they are at that moment.
		View view = ((LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop, null);
		ListView listView = (ListView) view.findViewById(R.id.listView1);
		LinearLayout ll_pop = (LinearLayout) view.findViewById(R.id.ll_pop);
		popupWindow = new PopupWindow(view);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The popup spans the full screen width and drops 12 pixels below the anchor button.
		popupWindow.setWidth(dm.widthPixels);
		popupWindow.setFocusable(true);
		// A background drawable together with setFocusable(true) lets touches outside the popup
		// and the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.showAsDropDown(v, 0, 12);
		popupWindow.update();
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,
				R.layout.activity_yezhufabu_type_item, R.id.tv_item_name,
				typeStr);
		listView.setAdapter(arrayAdapter);
		ll_pop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Picking a name makes it the filter for later refreshes and load-more calls too,
				// and reloads from page 0.
				type = typeStr.get(arg2);
				loadHouse(type);
				popupWindow.dismiss();
			}
		});

	}

	// 加载新楼盘轮播数据
	private void loadNewBuild() {
		RequestParams params = HttpUtils.getParams();
		// The banner request always starts at offset 0; only one batch is fetched.
		params.put("nextstart", "0");
		HttpUtils.post(this, "https://app.example:7012/index.php/NewBuild/getList/", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Whichever of this request and the house request finishes first hides the
						// loading view; the visibility check makes the second call a no-op.
						if(loadingView.getVisibility()==View.VISIBLE){
							loadingView.setVisibility(View.GONE);
						}
						if(lpPullToRefreshListView.isRefreshing()){
							lpPullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Gson g = new Gson();
						JsonParser parser = new JsonParser();
						JsonObject obj;
						try {
							// A body that is not a JSON object is routed to onFailure, which for
							// this request only runs the base handler.
							obj = (JsonObject) parser.parse(content);
						} catch (Exception e) {
							onFailure(e, content);
							return;
						}
						MsgEntity mEntity = g.fromJson(obj, MsgEntity.class);
						// Only status "0" rebuilds the banner; any other status leaves the
						// previous nList and pager untouched.
						if (mEntity.getStatus().equals("0")) {
							JsonArray ar = obj.getAsJsonArray("list");
							NewBuildEntity nEntity;
							nList = new ArrayList<NewBuildEntity>();
							for (int i = 0; i < ar.size(); i++) {
								nEntity = g.fromJson(ar.get(i),
										NewBuildEntity.class);
								nList.add(nEntity);
							}
							LogUtil.d("SIZE", "" + nList.size());
							setViewPagerData();
						}
					}
				});
	}

	private void loadList() {
		RequestParams params = HttpUtils.getParams();
		// The house-related requests all send the stored eid.
		String eid = pref.getEid();
		params.put("eid", eid);
		HttpUtils.post(this, "https://app.example:7012/index.php/House/getxiaoqu",
                params,new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						// The failure toast is shown for both network errors and unparseable
						// bodies, since onSuccess forwards parse errors here.
						super.onFailure(error, content);
						ToastUtil
								.showMessage(FangWuFuWuActivity.this,
										R.string.get_data_failure);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onStart() {
						super.onStart();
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
							onFailure(e, content);
							return;
						}
						XiaoQuDataEntity dataEntry = g.fromJson(obj,
								XiaoQuDataEntity.class);
						if (dataEntry.getStatus().equals("0")) {
							// Names are appended without clearing, so each successful call adds
							// its names after any already present.
							for (int i = 0; i < dataEntry.getXiaoqu().size(); i++) {
								String type = dataEntry.getXiaoqu().get(i).getXiaoqu();
								typeStr.add(type);
							}
						}
					};
				});
	}
	
	
	// 下载列表数据
		private void loadHouse(String type) {
			// The list shows its refreshing state while the request runs; onFinish below ends it
			// on success and failure alike.
			lpPullToRefreshListView.setRefreshing(true);
			RequestParams params = HttpUtils.getParams();
			String eid = pref.getEid();
			params.put("eid", eid);
			params.put("page", "0");
			params.put("xiaoqu", type);
			HttpUtils.post(this, "https://app.example:7012/index.php/House/houselist", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							ToastUtil
									.showMessage(FangWuFuWuActivity.this,
											R.string.get_data_failure);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if(loadingView.getVisibility()==View.VISIBLE){
								loadingView.setVisibility(View.GONE);
							}
							lpPullToRefreshListView.onRefreshComplete();
						}

						@Override
						public void onStart() {
							super.onStart();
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
								onFailure(e, content);
								return;
							}
							MsgEntity msgEntry = g.fromJson(obj,
									MsgEntity.class);
							if (msgEntry.getStatus().equals("0")) {
								JsonArray array = obj.getAsJsonArray("vo");
								hlist = new ArrayList<HouseEntity>();
								// A null or empty "vo" array shows an empty list, not the last load's
								// houses.
								if(array!=null&&array.size()>0){
									for (int i = 0; i < array.size(); i++) {
										HouseEntity houseEntry = g.fromJson(
												array.get(i), HouseEntity.class);
										hlist.add(houseEntry);
									}
								}
								// A fresh adapter is set rather than updating the old one, so the
								// list returns to its top with only the first page.
								adapter =new HouseAdapter(hlist,
											FangWuFuWuActivity.this,2);
								lv.setAdapter(adapter);
								// Resetting both flags lets load-more start again at page 1 for
								// this filter, even after an earlier filter ran out of pages.
								isNoMore = false;
								page = 1;
							} else {
								// Any other status (1: no houses for this filter) shows none,
								// not the previous filter's houses.
								hlist = new ArrayList<HouseEntity>();
								// This branch leaves page and isNoMore as they were.
								adapter = new HouseAdapter(hlist, FangWuFuWuActivity.this, 2);
								lv.setAdapter(adapter);
							}
						}
					});
		}

		// 加载更多
		private void loadMoreHouse(String type) {
			RequestParams params = HttpUtils.getParams();
			String eid = pref.getEid();
			params.put("eid", eid);
			// Example: after a full load, page is 1, so the first load-more asks for page 1, the
			// next for page 2.
			params.put("page", "" + page);
			params.put("xiaoqu", type);
			// Set before posting so a second scroll to the end during this request is ignored by
			// onScrollStateChanged.
			isLoadingMore = true;
			HttpUtils.post(this, "https://app.example:7012/index.php/House/houselist", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							ToastUtil
									.showMessage(FangWuFuWuActivity.this,
											R.string.get_data_failure);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							isLoadingMore = false;
							// The footer bar is set INVISIBLE rather than GONE, so the footer
							// keeps its height between loads.
							loadMorePb.setVisibility(View.INVISIBLE);
							if(loadingView.getVisibility()==View.VISIBLE){
								loadingView.setVisibility(View.GONE);
							}
							lpPullToRefreshListView.onRefreshComplete();
						}

						@Override
						public void onStart() {
							super.onStart();
							loadMorePb.setVisibility(View.VISIBLE);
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
								onFailure(e, content);
								return;
							}
							MsgEntity msgEntry = null;
							msgEntry = g.fromJson(obj, MsgEntity.class);
							if (msgEntry != null) {
								if (msgEntry.getStatus().equals("0")) {
									JsonArray array = obj.getAsJsonArray("vo");
									if(array!=null&&array.size()>0){
										for (int i = 0; i < array.size(); i++) {
											HouseEntity houseEntry = g.fromJson(
													array.get(i),
													HouseEntity.class);
											// New houses go into the existing adapter, which was
											// created by loadHouse and is bound to the list.
											adapter.addData(houseEntry);
										}
										// Restoring the recorded first row and its pixel offset
										// keeps the visible rows in place while the appended rows
										// are drawn below.
										lv.setSelectionFromTop(listPos, offsetY);
										adapter.notifyDataSetChanged();
									}
									isNoMore = false;
									// page advances on status "0" even if the array was empty, so
									// the next attempt asks for the following page.
									page++;
								} else {
									// A non-zero status, or a body Gson maps to null, stops
									// further load-more requests until a full reload clears the
									// flag.
									isNoMore = true;
								}
							} else
								isNoMore = true;
						}
					});
		}
	@Override
	protected void onResume() {
		super.onResume();
		// Banner rotation runs only while the screen is in the foreground and is stopped again in
		// onPause.
		autoScrollViewPager.startAutoScroll();
	}

	@Override
	protected void onPause() {
		super.onPause();
		autoScrollViewPager.stopAutoScroll();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode: only result codes 1 and 2 read a new tag;
		// other codes keep the last stored tag.
		switch (resultCode) {
		case 1:
			result = data.getExtras().getString("tag");
			break;
		case 2:
			result = data.getExtras().getString("tag");
			break;
		}
		// Example: a child returning result code 2 with tag "ref" triggers a page-0 reload with
		// the current filter.
		if (result != null && result.equals("ref")) {
			loadHouse(type);//进入更新列表
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fangwutuoguan:
			// Both header buttons open the same activity with request code 2, told apart by the
			// "tag" extra ("fabu" or "qiuzhu"); without a login the user is sent to login instead.
			if (pref.getIsLogin()) {
				UMengHelper.onEvent(FangWuFuWuActivity.this, "collocationSelect");
				Intent intent = new Intent(this, FangWuTuoGuanActivity.class);
				intent.putExtra("tag", "fabu");
				this.startActivityForResult(intent, 2);
			} else {
				doLogin();
			}
			break;
		case R.id.public_top_bar_left_btn:
			finish();
			break;
		case R.id.btn_qiuzuqiugou:
			if (pref.getIsLogin()) {
				UMengHelper.onEvent(FangWuFuWuActivity.this, "hireBuySelect");
				Intent intent = new Intent(this, FangWuTuoGuanActivity.class);
				intent.putExtra("tag", "qiuzhu");
				this.startActivityForResult(intent, 2);
			} else {
				doLogin();
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Recorded on every scroll callback so loadMoreHouse can restore the position later.
		listPos = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Work is done only when scrolling stops, so a fling past the end triggers at most one
		// check.
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// getChildAt(0) is the first visible child, not the first row of the list; its top is
			// usually zero or negative when partly scrolled off.
			ViewGroup item = (ViewGroup) lv.getChildAt(0);
			if (item != null)
				offsetY = item.getTop();
			// The last position is the loading footer, so this fires once the footer is on screen.
			if(view.getLastVisiblePosition()==view.getCount()-1){
				if (isNoMore) {
					ToastUtil.showMessage(FangWuFuWuActivity.this,
							"没有更多了");
				} else if (!isLoadingMore) {
					loadMoreHouse(type);
				}
			}
		}
	}
	
	public void doLogin(){
		// The login screen is started without a result callback, so this screen does not reload on
		// return.
		ToastUtil.showMessage(FangWuFuWuActivity.this, "您还未登录，请先登录");
		Intent intent = new Intent(FangWuFuWuActivity.this, LoginActivity.class);
		intent.putExtra("type", "youke");
		this.startActivity(intent);
	}
	
	 // 设置顶部滚动的JsonArray
    private void setViewPagerData() {
		initCircleGroup(nList);
    	// nList is passed by reference, so the banner click handler reading nList and the adapter
    	// reading list see the same entries.
    	autoScrollViewPager.setAdapter(new MyPagerAdapter(nList));
    	autoScrollViewPager.setOnPageChangeListener(new BannerPageChangeListener());
    	// Pages advance every 4000 ms.
    	autoScrollViewPager.setInterval(4000);
    	autoScrollViewPager.startAutoScroll();//启动自动循环滑动
    	// Starting at page 3000 of an endless count leaves room to swipe backwards; with 3
    	// entries, 3000 % 3 = 0 shows the first entry, but with 7 entries 3000 % 7 = 4.
    	autoScrollViewPager.setCurrentItem(3000);//默认开始的页卡
    }
	/**
	 * Banner adapter that cycles through the entries by taking each position modulo the list size.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		public List<NewBuildEntity> list;

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// Two or more entries give an endless count for wrap-around swiping; zero or one entry
			// gives the plain size, so a single banner does not cycle.
			return list.size() > 1 ? Integer.MAX_VALUE : list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView iv = new ImageView(FangWuFuWuActivity.this);

			// Example: with 3 entries, positions 3000, 3001 and 3002 show entries 0, 1 and 2, and
			// 3003 shows entry 0 again.
			final NewBuildEntity data = list.get(position % list.size());
			imageLoader.displayImage("https://image.example:7012/" + data.getImg1(), iv,
					options);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (data != null) {
						// The clicked entry is found with the same modulo as the image, so the
						// opened detail matches the banner shown.
						int curIndex = position % list.size();
						LogUtil.d("INDEX", curIndex + "");
						Intent intent = new Intent(FangWuFuWuActivity.this,
								NewBuildInfoActivity.class);
						intent.putExtra("newBuild", nList.get(curIndex));
						startActivity(intent);
					}
				}
			});
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			((ViewPager) container).addView(iv, 0, lp);
			return iv;
		}

		public MyPagerAdapter(List<NewBuildEntity> list) {
			this.list = list;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Each page's key object is its ImageView itself, so the identity check suffices.
			return view == (View) obj;
		}
	}
	
	// 自定义ViewPage的监听器
		class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// 设置图片滚动指示器背景
				for (int i = 0; i < imageViews.length; i++) {
					// Each pass re-marks the selected dot and clears the rest; example: 3 dots,
					// page 3001 selects dot 3001 % 3 = 1, and dots 0 and 2 get point_n.
					imageViews[arg0 % imageViews.length]
							.setBackgroundResource(R.drawable.point_f);
					if (arg0 % imageViews.length != i) {
						imageViews[i].setBackgroundResource(R.drawable.point_n);
					}
				}
			}
		}
		
		// 初始化轮播滑动点
		private void initCircleGroup(ArrayList<NewBuildEntity> nlist) {
			// Old dots are removed and the array rebuilt on every banner load, so dot count
			// follows the newest entry count.
			imageViews = new ImageView[nlist.size()];
			circleGroup.removeAllViews();

			for (int i = 0; i < nlist.size(); i++) {
				imageView = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The margins are plain pixels, 5 on each side.
				lp.setMargins(5, 0, 5, 0);
				imageViews[i] = imageView;
				if (i == 0) {
					// Dot 0 starts highlighted; onPageSelected recomputes the highlight as pages
					// change.
					imageViews[i].setBackgroundResource(R.drawable.point_f);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.point_n);
				}
				// Dots are attached only for two or more entries, matching the adapter, which
				// cycles only in that case.
				if (imageViews.length > 1)
					circleGroup.addView(imageViews[i], lp);
			}
		}
}
