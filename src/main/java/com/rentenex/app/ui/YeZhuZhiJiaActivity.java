/*
 * Shows a pull-to-refresh list of posts loaded from a remote list endpoint, in one of two modes
 * chosen by the boolean intent extra "my_tiezi". Browse mode sends pref's eid with a category
 * filter and a sort order picked from drop-down popups. My-posts mode sends only pref's mid and
 * allows deleting a post by long press. refresh reloads from offset zero and builds a new adapter;
 * loadMore runs when scrolling stops at the bottom and appends the next page using the nextStart
 * cursor from the previous response. The fields typeStr, STATE, nextStart and isNoMore hold the
 * filter, order and paging state shared by the scroll listener, the popups and both requests.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentenex.app.R;
import com.rentenex.app.adapter.YeZhuZhiJiaAdapter;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.entity.TieZiEntity;
import com.rentenex.app.entity.YeZhuZhiJiaEntity;
import com.rentenex.app.utils.CheckNetworkConnection;
import com.rentenex.app.utils.CutJsonHead;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the inner ListView's scroll listener in setupView, so onScroll and
 * onScrollStateChanged drive scroll-position saving and paging.
 */
public class YeZhuZhiJiaActivity extends Activity implements OnScrollListener {
	public static final int REQUEST_CODE = 4369;// 判断是否跳转到下一个页面

	private Button btnBack;

	private Button btnTopRight;

	private PullToRefreshListView mPullToRefreshListView;

	private ListView lv;

	// listview滚动位置，刷新所需参数
	private int listPos;

	/**
	 * Pixel top of the first visible child, saved when scrolling stops; loadMore passes it with
	 * listPos to setSelectionFromTop so appended rows leave the viewport where it was.
	 */
	private int offsetY;

	private View loadingView;

	private TextView tvTopTitle;

	private TextView tv_leibie;// 设置类别

	private TextView tv_paixu;// 设置排序

	private LinearLayout ll_leibie_left;// 类别

	private LinearLayout ll_paixu_right;// 排序

	private MyPreference pref;// 全局存储类

	/**
	 * refresh always sends "0" regardless of this field; each successful response overwrites it
	 * with the server's next offset, which loadMore then sends.
	 */
	private String nextStart = "0";// 上传给服务端的变量对象

	private ProgressBar loadMorePb;

	/**
	 * Set when a loadMore response has a status other than "0"; cleared by any successful refresh
	 * or loadMore.
	 */
	private boolean isNoMore;// 判断没有更多了

	/**
	 * Null until the first successful response; refresh replaces it, while loadMore and deleteItem
	 * change it in place under the existing adapter.
	 */
	private ArrayList<TieZiEntity> tieZiEntities = null;

	private YeZhuZhiJiaAdapter adapter = null;

	private LinearLayout ll_tiezhi_menu;// 菜单（类别与排序）

	/**
	 * Label of the first category entry; refresh and loadMore turn the literal "全部" into an empty
	 * type parameter.
	 */
	private String allStr = "全部";

	private boolean myTieziFlag;// 区分是否是我发布的帖子

	/**
	 * Category sent as "type"; empty means no filter, so the category popup stores "" here instead
	 * of allStr.
	 */
	private String typeStr = "";

	/**
	 * Sort order sent as "order": 2 when the sort label reads "最新发布", otherwise 1; starts at 1, so
	 * the first load uses order 1 with no category.
	 */
	private int STATE = 1;

	private ArrayList<String> typeLists = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yezhuzhijia);
		// 得到其他activity传过来的参数（根据参数的不同，显示不同的帖子列表）
		myTieziFlag = getIntent().getBooleanExtra("my_tiezi", false);
		// getTypeData must run first because it reassigns strings, which is then appended after
		// allStr, giving seven entries with "全部" at index 0.
		getTypeData();
		typeLists.add(allStr);
		typeLists.addAll(strings);
		// Views must be bound before initData and addListener use them, and initData must set pref
		// before refresh reads mid or eid from it.
		setupView(); // 绑定item
		initData();
		addListener();// 监听事件
		refresh(typeStr, STATE);
	}

	ArrayList<String> strings = new ArrayList<String>();

	private ArrayList<String> getTypeData() {
		strings = new ArrayList<String>();
		String str = "活动";
		String str1 = "兼职";
		String str2 = "拼车";
		String str3 = "互助";
		String str4 = "跳蚤市场";
		String str5 = "其他";
		strings.add(str);
		strings.add(str1);
		strings.add(str2);
		strings.add(str3);
		strings.add(str4);
		strings.add(str5);
		return strings;
	}

	private void setupView() {
		loadingView = findViewById(R.id.loadingView_yezhuzhijia);
		// The loading overlay is made visible only when a network is available; otherwise it is
		// left as the layout sets it.
		if (CheckNetworkConnection.isNetworkAvailable(YeZhuZhiJiaActivity.this)) {
			loadingView.setVisibility(View.VISIBLE);
		}
		ll_tiezhi_menu = (LinearLayout) findViewById(R.id.tiezi_menu);
		ll_leibie_left = (LinearLayout) findViewById(R.id.ll_leibie_left);
		ll_paixu_right = (LinearLayout) findViewById(R.id.ll_paixu_right);
		tv_leibie = (TextView) findViewById(R.id.tv_leibie);
		tv_paixu = (TextView) findViewById(R.id.tv_paixu);
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		btnTopRight = (Button) findViewById(R.id.public_top_bar_right_btn);
		tvTopTitle = (TextView) findViewById(R.id.public_top_bar_title);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.yezhu_pull_refresh_list);
		mPullToRefreshListView
				.setEmptyView(findViewById(R.id.scrollview_no_content));
		lv = mPullToRefreshListView.getRefreshableView();
		lv.setOnScrollListener(this);
		// The footer carries the progress bar that loadMore shows during a page request; as a list
		// row it is also counted by getCount in the bottom check of onScrollStateChanged.
		View v = LayoutInflater.from(this).inflate(
				R.layout.footer_loading_layout, null);
		loadMorePb = (ProgressBar) v.findViewById(R.id.footer_load_pb);
		lv.addFooterView(v);
	}
	
	private void initData() {
		pref = MyPreference.getInstance(YeZhuZhiJiaActivity.this);
		// Browse mode shows the publish button and the category/sort menu; my-posts mode hides
		// both.
		if (!myTieziFlag) {
			btnTopRight.setVisibility(View.VISIBLE);
			ll_tiezhi_menu.setVisibility(View.VISIBLE);
			btnTopRight.setText("我要发布");
			tvTopTitle.setText("业主之家");
		} else {
			btnTopRight.setVisibility(View.GONE);
			ll_tiezhi_menu.setVisibility(View.GONE);
			tvTopTitle.setText("我发布的帖子");
		}
	}
	
	private void addListener() {
		ll_leibie_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The PopupWindows constructor shows the popup itself, so the instance is not
				// kept; flag 0 builds the category list.
				PopupWindows pop = new PopupWindows(YeZhuZhiJiaActivity.this,
						ll_leibie_left, 0);
			}
		});

		ll_paixu_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flag 1 builds the two-entry sort list.
				PopupWindows pop1 = new PopupWindows(YeZhuZhiJiaActivity.this,
						ll_paixu_right, 1);
			}
		});

		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnTopRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YeZhuZhiJiaActivity.this,
						YeZhuFaBuActivity.class);
				// The result comes back through onActivityResult, which reloads the list when the
				// publish screen returns RESULT_OK.
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling down reloads with the current filter and order; with a network,
						// the request's onFinish ends the refreshing state.
						refresh(typeStr, STATE);
						// 假如没有网络，点击刷新的时候，dialog结束对话
						if (!CheckNetworkConnection
								.isNetworkAvailable(YeZhuZhiJiaActivity.this)) {
							// Without a network, the completion is posted so it runs after
							// onRefresh returns.
							refreshView.post(new Runnable() {
								@Override
								public void run() {
									mPullToRefreshListView.onRefreshComplete();
								}
							});
						}
					}
				});

		// Long-press delete is only wired in my-posts mode.
		if (myTieziFlag) {
			lv.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					boolean callSuper = true;
					// List positions are one past entity indices: position 1 maps to tieZiEntities
					// index 0, and positions 0 or beyond the list size (such as the footer) do
					// nothing and return true.
					if (position - 1 >= 0&& position - 1 < tieZiEntities.size()) {
								final TieZiEntity data = tieZiEntities.get(position - 1);
								final int pos = position - 1;

								Dialog dialog = new AlertDialog.Builder(
										YeZhuZhiJiaActivity.this)
										.setTitle("提示")
										.setMessage("确定要删除此贴吗？")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// The captured pos is passed so deleteItem removes
														// the same index after the server confirms.
														deleteItem(data.getId(),
																data.getType(),
																pos);
													}
												})
										.setNegativeButton("取消", null)
										.create();
								dialog.show();
								callSuper = false;
							}
						
					return callSuper;
				}

			});
		}
		
		lv.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same one-position shift as the long-press handler; the chosen entity is passed
				// to the detail screen under "data".
				if (position - 1 >= 0
						&& position - 1 < tieZiEntities.size()) {
					TieZiEntity data = tieZiEntities.get(position - 1);
					Intent i = new Intent(
							YeZhuZhiJiaActivity.this,
							YeZhuZhiJiaInfoActivity.class);
					i.putExtra("data", data);
					startActivity(i);
				}
			}
		});
	}

	/**
	 * Fetches the first page and replaces the whole list: a new entity list and a new adapter are
	 * built on success, so earlier pages are dropped.
	 */
	private void refresh(String str, int desc) {
		RequestParams params = HttpUtils.getParams();
		// My-posts mode sends only mid, without type or order.
		if (myTieziFlag) {
			params.put("mid", pref.getMid());
		} else {
			params.put("eid", pref.getEid());
			// Example: choosing "全部" in the category popup calls refresh with "全部", which is sent
			// as an empty type; the stored typeStr "" is not equal to "全部" and is sent as ""
			// unchanged.
			if (str.equals("全部")) {
				params.put("type", "");
			} else {
				params.put("type", str);
			}
			params.put("order", "" + desc);
		}
		System.out.println("params------" + params.toString());
		// Always page zero here, independent of nextStart.
		params.put("nextstart", "0");
		HttpUtils.post(YeZhuZhiJiaActivity.this,
				"https://api.example:7012/index.php/Hd/getHdList/",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success or failure, so the loading overlay and the pull
						// indicator are cleared either way.
						if (loadingView.getVisibility() == View.VISIBLE) {
							loadingView.setVisibility(View.GONE);
						}
						if (mPullToRefreshListView.isRefreshing()) {
							mPullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							JsonObject obj = (JsonObject) parser.parse(content);
							YeZhuZhiJiaEntity entity = gson.fromJson(obj,
									YeZhuZhiJiaEntity.class);
							// Status "0" means success; the "list" array is parsed entry by entry
							// into TieZiEntity objects.
							if (entity != null
									&& entity.getStatus().equals("0")) {
								tieZiEntities = new ArrayList<TieZiEntity>();
								JsonArray array = obj.getAsJsonArray("list");
								for (int i = 0; i < array.size(); i++) {
									TieZiEntity tieZiEntity = gson.fromJson(
											array.get(i), TieZiEntity.class);
									tieZiEntities.add(tieZiEntity);
								}
								// The adapter's third argument is 0 for browse mode and 1 for
								// my-posts mode.
								if (!myTieziFlag) {
									adapter = new YeZhuZhiJiaAdapter(
											YeZhuZhiJiaActivity.this,
											tieZiEntities, 0);
								} else {
									adapter = new YeZhuZhiJiaAdapter(
											YeZhuZhiJiaActivity.this,
											tieZiEntities, 1);
								}
								lv.setAdapter(adapter);
								nextStart = entity.getNextstart();
								isNoMore = false;
							} else if (entity.getStatus().equals("401")) {
								lv.setAdapter(null);
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * Fetches the page at nextStart with the same filters as refresh and appends it to the
	 * existing list.
	 */
	private void loadMore(String str, int desc) {
		RequestParams params = HttpUtils.getParams();
		if (myTieziFlag) {
			params.put("mid", pref.getMid());
		} else {
			params.put("eid", pref.getEid());
			if (str.equals("全部")) {
				params.put("type", "");
			} else {
				params.put("type", str);
			}
			params.put("order", "" + desc);
		}
		params.put("nextstart", nextStart);
		HttpUtils.post(YeZhuZhiJiaActivity.this,
				"https://api.example:7012/index.php/Hd/getHdList/",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// The footer spinner is shown in onStart and hidden here, after success or
						// failure.
						loadMorePb.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onStart() {
						super.onStart();
						loadMorePb.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							JsonObject obj = (JsonObject) parser.parse(content);
							YeZhuZhiJiaEntity entity = gson.fromJson(obj,
									YeZhuZhiJiaEntity.class);
							if (entity != null && entity.getStatus().equals("0")) {
								// Covers a first page that never loaded, so appending has a list
								// to add to.
								if (tieZiEntities == null) {
									tieZiEntities = new ArrayList<TieZiEntity>();
								}
								JsonArray array = obj.getAsJsonArray("list");
								for (int i = 0; i < array.size(); i++) {
									TieZiEntity tieZiEntity = gson.fromJson(
											array.get(i), TieZiEntity.class);
									tieZiEntities.add(tieZiEntity);
								}
								// The existing adapter is notified instead of replaced, then the
								// saved first-row index and pixel offset restore the scroll
								// position.
								adapter.notifyDataSetChanged();
								lv.setSelectionFromTop(listPos, offsetY);
								nextStart = entity.getNextstart();
								isNoMore = false;
							} else {
								isNoMore = true;
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * Asks the server to delete post qid of the given type and, on status "0", removes the entity
	 * at position and refreshes the rows.
	 */
	private void deleteItem(String qid, String type, final int position) {
		RequestParams params = HttpUtils.getParams();
		params.put("qid", qid);
		params.put("type", type);
		HttpUtils.post(YeZhuZhiJiaActivity.this,
				"https://api.example:7012/index.php/Hd/hddel/", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							// Unlike the list responses, this body is passed through
							// CutJsonHead.cutJsonHead before parsing.
							String string = CutJsonHead.cutJsonHead(content);
							Gson g = new Gson();
							JsonParser parser = new JsonParser();
							JsonObject obj = (JsonObject) parser.parse(string);
							MsgEntity mEntity = g.fromJson(obj, MsgEntity.class);
							if (mEntity.getStatus().equals("0")) {
								tieZiEntities.remove(position);
								adapter.notifyDataSetChanged();
							}
							// The server's message is shown whether or not the deletion succeeded.
							ToastUtil.showMessage(YeZhuZhiJiaActivity.this,
									mEntity.getMsg());
						} catch (Exception e) {
						}
					}
				});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Records the first visible row index for loadMore's scroll restore.
		listPos = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Only on SCROLL_STATE_IDLE: the top of the first visible child becomes offsetY.
			ViewGroup item = (ViewGroup) lv.getChildAt(0);
			if (item != null) {
				offsetY = item.getTop();
			}
			// 判断滑动已经滑到底部
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// Reached when the last visible row is the final row, the footer included; a
				// request is sent only while isNoMore is false.
				if (isNoMore) {
					ToastUtil.showMessage(YeZhuZhiJiaActivity.this,
							"没有更多了");
				} else {
					// STATE is re-derived from the sort label before paging, so loadMore uses the
					// order currently displayed.
					if (tv_paixu.getText().equals("最新发布")) {
						STATE = 2;
						loadMore(typeStr, STATE);
					} else {
						STATE = 1;
						loadMore(typeStr, STATE);
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful publish, the list is put into the refreshing state and reloaded (the
		// library's setRefreshing does not call the refresh listener); the request's onFinish ends it.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			mPullToRefreshListView.setRefreshing(true);
			refresh(typeStr, STATE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("YeZhuZhiJiaActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("YeZhuZhiJiaActivity");
	}

	/**
	 * A full-screen drop-down anchored under the tapped menu item; flag 0 lists the categories
	 * from typeLists, flag 1 lists the two sort choices.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(final Context mContext, View parent, int flag) {
			super(parent);
			View view = View.inflate(mContext,
					R.layout.tiezi_list_popupwindow, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			final LinearLayout ll_lv_pop = (LinearLayout) view
					.findViewById(R.id.ll_lv_pop);
			ListView mlv;
			// The layout holds two list views; the flag decides which one is filled and animated.
			if (flag == 0) {
				mlv = (ListView) view.findViewById(R.id.popupwindow_listview);
			} else {
				mlv = (ListView) view.findViewById(R.id.popupwindow_listview2);
			}
			mlv.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_top_in));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			// Focusable and outside-touchable, so a touch outside the content or the back key can
			// close it.
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAsDropDown(parent, 0, 0);
			update();

			// Tapping the container around the list closes the popup without a selection.
			ll_lv_pop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			this.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
				}
			});
			if (flag == 0) {
				List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
				for (int i = 0; i < typeLists.size(); i++) {
					final Map<String, String> maps = new HashMap<String, String>();
					maps.put("type", typeLists.get(i));
					System.out.println(typeLists.get(i) + "-------------------->");
					tempList.add(maps);
				}
				SimpleAdapter simpleAdapter = new SimpleAdapter(
						YeZhuZhiJiaActivity.this, tempList,
						R.layout.tiezi_list_popupwindow_item,
						new String[] { "type" },
						new int[] { R.id.popupwindow_listview_name });
				mlv.setAdapter(simpleAdapter);
				mlv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Example: position 0 gives "全部", shown as the label but stored as typeStr
						// "" so later requests send no filter.
						typeStr = typeLists.get(position);
						tv_leibie.setText(typeStr);
						if (typeStr.equals(allStr)) {
							typeStr = "";
						}
						System.out
								.println("测试左----------------->"
										+ tv_paixu.getText().toString());
						// The order follows the current sort label: "最新发布" gives 2, anything else
						// 1.
						if (tv_paixu.getText().toString().trim()
								.equals("最新发布")) {
							STATE = 2;
							refresh(typeLists.get(position), STATE);
						} else {
							STATE = 1;
							refresh(typeLists.get(position), STATE);
						}
						// Puts the list into its refreshing state; the request's onFinish calls
						// onRefreshComplete when it sees that state.
						mPullToRefreshListView.setRefreshing(true);
						dismiss();
					}
				});
			}

			if (flag == 1) {
				final List<Map<String, String>> temps = new ArrayList<Map<String, String>>();
				final Map<String, String> maps1 = new HashMap<String, String>();
				maps1.put("type2", "最新发布");
				temps.add(maps1);
				final Map<String, String> maps2 = new HashMap<String, String>();
				maps2.put("type2", "最新回复");
				temps.add(maps2);
				SimpleAdapter simpleAdapter = new SimpleAdapter(
						YeZhuZhiJiaActivity.this, temps,
						R.layout.tiezi_list_popupwindow_item,
						new String[] { "type2" },
						new int[] { R.id.popupwindow_listview_name });
				mlv.setAdapter(simpleAdapter);
				mlv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The chosen label is written to tv_paixu, which onScrollStateChanged and
						// the category popup read later to pick STATE.
						String str = temps.get(position).get("type2").trim();
						System.out.println(str
								+ "<------------------------------------str");
						tv_paixu.setText(str);
						if (typeStr.equals(allStr)) {
							typeStr = "";
						}
						System.out.println("测试右----------------->" + str);
						// Reloads from page zero with the current category and the new order.
						if (str.equals("最新发布")) {
							STATE = 2;
							refresh(typeStr, STATE);
						} else {
							STATE = 1;
							refresh(typeStr, STATE);
						}
						mPullToRefreshListView.setRefreshing(true);
						dismiss();
					}
				});
			}
		}
	}
}
