/*
 * Shows one post, passed in the launching Intent under "data", as a list header with its author,
 * text and optional image, and lists its comments below it in a pull-to-refresh list. getComment
 * fetches the first page and replaces the adapter, and loadMore appends later pages using the
 * nextStart cursor the server returned. The scroll callbacks record where the list sits, so that
 * after an append it can be put back in the same place and the next page can be started when the
 * list stops at its end. isLoadingMore and isNoMore decide whether a bottom-of-list stop sends a
 * request or shows the end toast.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentenex.app.R;
import com.rentenex.app.adapter.YeZhuZhiJiaInfoAdapter;
import com.rentenex.app.entity.TieZiCommentEntity;
import com.rentenex.app.entity.TieZiEntity;
import com.rentenex.app.utils.CheckNetworkConnection;
import com.rentenex.app.utils.CutJsonHead;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.TimeUtil;
import com.rentenex.app.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class YeZhuZhiJiaInfoActivity extends Activity implements
		AbsListView.OnScrollListener {

	private View loadingView;

	private Button btnBack;
	private Button btnTopRight;
	private TextView tvTopTitle;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listView;
	private View footView;
	private ProgressBar loadMorePb;
	private MyPreference pref;
	private ProgressDialog progressDialog;

	private ImageView ivTouXiang, ivTuPian;
	private TextView tvName, tvTitle, tvTime, tvType, tvContent, tvJuBao;

	/**
	 * Starts true, so stopping at the bottom before the first page arrives shows the end toast
	 * instead of paging; a status "0" reply clears it, and a non-"0" reply in loadMore sets it
	 * again.
	 */
	private boolean isNoMore = true;
	/**
	 * Sent as "nextstart" by loadMore and replaced by the server's "nextstart" after each status
	 * "0" reply; getComment always asks for "0" but also stores the returned cursor, so a refresh
	 * restarts paging.
	 */
	private String nextStart = "0";
	/**
	 * Set when loadMore starts and cleared in its onFinish, so further idle events at the bottom
	 * do not start a second request while one is in flight.
	 */
	private boolean isLoadingMore;// 正在加载下一页

	private TieZiEntity entity = null;
	private ArrayList<TieZiCommentEntity> commentEntities = null;
	private YeZhuZhiJiaInfoAdapter adapter = null;
	/**
	 * listPos is the first visible position from onScroll and offsetY is that row's pixel top from
	 * onScrollStateChanged; loadMore passes both to setSelectionFromTop after appending.
	 */
	private int listPos, offsetY;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yezhuzhijia_info);
		pref = MyPreference.getInstance(YeZhuZhiJiaInfoActivity.this);
		// setupView runs before setHeadContent because the header views it fills are created in
		// setupHeadView.
		entity = (TieZiEntity) getIntent().getSerializableExtra("data");
		setupView();
		initImageLoader();
		if (entity != null) {
			setHeadContent();
		}
		addListener();
		// Runs after addListener, whose handlers and report-label check read entity.
		getComment(entity.getId());
		

	}
	private void initImageLoader() {
		// 初始化ImageLoader
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// One option set serves both the avatar and the post image: the same placeholder is shown
		// while loading, for an empty URI and on failure, and RGB_565 stores 2 bytes per pixel
		// instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_normal_empty_photo)
				.showImageForEmptyUri(R.drawable.bg_normal_empty_photo)
				.showImageOnFail(R.drawable.bg_normal_empty_photo)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	private void setupView() {
		loadingView = findViewById(R.id.loadingView_yezhuzhijia);
		// The overlay is shown only when a network is available, and getComment's onFinish hides
		// it again.
		if (CheckNetworkConnection.isNetworkAvailable(YeZhuZhiJiaInfoActivity.this)) {
			loadingView.setVisibility(View.VISIBLE);
		}
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		btnTopRight = (Button) findViewById(R.id.public_top_bar_right_btn);
		btnTopRight.setVisibility(View.VISIBLE);
		btnTopRight.setText("评论");
		tvTopTitle = (TextView) findViewById(R.id.public_top_bar_title);
		tvTopTitle.setText("详情");
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// The header and footer are added to the inner ListView that the pull-to-refresh wrapper
		// holds, not to the wrapper itself.
		listView = mPullToRefreshListView.getRefreshableView();
		listView.setOnScrollListener(this);
		// Header and footer are added before any real adapter is set, which older Android list
		// views require.
		setupHeadView();
		footView = LayoutInflater.from(YeZhuZhiJiaInfoActivity.this).inflate(
				R.layout.footer_loading_layout, null);
		loadMorePb = (ProgressBar) footView.findViewById(R.id.footer_load_pb);
		// The footer carries the spinner that loadMore shows in onStart and hides in onFinish.
		listView.addFooterView(footView);
	}

	private void setupHeadView() {
		View headView = LayoutInflater.from(YeZhuZhiJiaInfoActivity.this)
				.inflate(R.layout.activity_yezhuzhijia_info_header, null);
		ivTouXiang = (ImageView) headView.findViewById(R.id.info_touxiang_iv);
		ivTuPian = (ImageView) headView.findViewById(R.id.info_tupian_iv);
		tvTitle = (TextView) headView.findViewById(R.id.info_title_tv);
		tvTime = (TextView) headView.findViewById(R.id.info_time_tv);
		tvName = (TextView) headView.findViewById(R.id.info_name_tv);
		tvType = (TextView) headView.findViewById(R.id.info_type_tv);
		tvContent = (TextView) headView.findViewById(R.id.info_content_tv);
		tvJuBao = (TextView) headView.findViewById(R.id.info_jubao_tv);
		listView.addHeaderView(headView);
		listView.setAdapter(null);
	}

	private void setHeadContent() {
		// Only the stored path comes from the post; it is appended to a fixed image host.
		imageLoader.displayImage("https://image.example:7012/"+entity.getS_comface(), ivTouXiang,
				this.options);
		tvName.setText(entity.getNickname());
		tvTitle.setText(entity.getTitle());
		// createtime must be a decimal number string, since Long.parseLong throws on anything
		// else.
		tvTime.setText("发布时间："
				+ TimeUtil.millToTime(
						Long.parseLong(entity.getCreatetime()),
						System.currentTimeMillis(), "MM-dd"));
		// getType must not be null because equals is called on it; an empty type hides the label
		// entirely.
		if (!entity.getType().equals("")) {
			tvType.setText(entity.getType());
			tvType.setVisibility(View.VISIBLE);
		} else {
			tvType.setVisibility(View.GONE);
		}
		tvContent.setText(entity.getContent());

		// The image is shown only when img1 is non-null and non-empty; tapping it sends the stored
		// path, not the full host URL, under "url".
		if (entity.getImg1() != null && !entity.getImg1().equals("")) {
			imageLoader.displayImage("https://image.example:7012/"+entity.getImg1(), ivTuPian,
					this.options);
			ivTuPian.setVisibility(View.VISIBLE);
			ivTuPian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(YeZhuZhiJiaInfoActivity.this,
							YeZhuPhotoViewActivity.class);
					intent2.putExtra("url", entity.getImg1());
					startActivity(intent2);
				}
			});
		} else {
			ivTuPian.setVisibility(View.GONE);
		}
	}

	private void addListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 右上角评论按钮点击
		btnTopRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YeZhuZhiJiaInfoActivity.this,
						NewInfoActivity.class);
				intent.putExtra("is_review_for_yezhuzhijia", true);
				intent.putExtra("qid", entity.getId());
				// Request code 1 is the one onActivityResult checks before reloading the comments.
				startActivityForResult(intent, 1);
			}
		});
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						getComment(entity.getId());
					}

				});
		// The report label is hidden when the post's mid equals the mid kept in preferences.
		if (entity.getMid().equals(pref.getMid())) {
			tvJuBao.setVisibility(View.GONE);
		}
	}

	/**
	 * Always asks for the first page and replaces commentEntities and the adapter instead of
	 * appending, so a pull-to-refresh or a return from the comment screen discards any pages
	 * loaded earlier.
	 */
	private void getComment(String qid) {
		RequestParams params = HttpUtils.getParams();
		params.put("mid", String.valueOf(pref.getUid()));
		params.put("qid", qid);
		params.put("nextstart", "0");
		HttpUtils.post(YeZhuZhiJiaInfoActivity.this, "https://app.example:7012/index.php/Hd/getHdCmt/",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						// onFinish follows both success and failure, so the overlay and the
						// pull-to-refresh indicator are cleared either way.
						if (loadingView.getVisibility() == View.VISIBLE) {
							loadingView.setVisibility(View.GONE);
						}
						mPullToRefreshListView.onRefreshComplete();
						super.onFinish();
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							String jsonString = CutJsonHead
									.cutJsonHead(content);
							JSONTokener jsonParser = new JSONTokener(jsonString);
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							String mStatus = jsonObject.getString("status");
							String mMsg = jsonObject.getString("msg");
							String mNextstart = jsonObject.optString("nextstart");
							// Only status "0" counts as a page; the list is parsed through a
							// TypeToken because ArrayList<TieZiCommentEntity> loses its element
							// type at runtime.
							if (mStatus.equals("0")) {
								String mNum = jsonObject.getString("num");
								commentEntities = new ArrayList<TieZiCommentEntity>();
								Type listType = new TypeToken<ArrayList<TieZiCommentEntity>>() {
								}.getType();
								Gson gson = new Gson();
								commentEntities = gson.fromJson(
										jsonObject.getString("list"), listType);
								nextStart = mNextstart;
								isNoMore = false;
							}
							// A fresh adapter is set on each reply, so the list shows exactly the
							// comments held after this reply.
							adapter = new YeZhuZhiJiaInfoAdapter(YeZhuZhiJiaInfoActivity.this, commentEntities,pref.getMid());
							listView.setAdapter(adapter);
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * Appends the page at nextStart to the existing list; it expects getComment to have already
	 * created commentEntities and adapter.
	 */
	private void loadMore(String qid) {
		isLoadingMore = true;
		RequestParams params = HttpUtils.getParams();
		params.put("mid", String.valueOf(pref.getUid()));
		params.put("qid", qid);
		params.put("nextstart", nextStart);
		HttpUtils.post(YeZhuZhiJiaInfoActivity.this, "https://app.example:7012/index.php/Hd/getHdCmt/",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						isLoadingMore = false;
						// INVISIBLE keeps the footer's height, so the list does not jump when the
						// spinner goes away.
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
							String jsonString = CutJsonHead
									.cutJsonHead(content);
							JSONTokener jsonParser = new JSONTokener(jsonString);
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							String mStatus = jsonObject.getString("status");
							String mMsg = jsonObject.getString("msg");
							String mNextstart = jsonObject.optString("nextstart");

							if (mStatus.equals("0")) {
								String mNum = jsonObject.getString("num");
								ArrayList<TieZiCommentEntity> entities = new ArrayList<TieZiCommentEntity>();
								Type listType = new TypeToken<ArrayList<TieZiCommentEntity>>() {
								}.getType();
								Gson gson = new Gson();
								entities = gson.fromJson(
										jsonObject.getString("list"), listType);
								commentEntities.addAll(entities);
								adapter.notifyDataSetChanged();
								// Restores the pre-append position: with listPos 5 and offsetY
								// -40, row 5 is placed with its top 40 pixels above the list's top
								// edge.
								listView.setSelectionFromTop(listPos, offsetY);
								nextStart = mNextstart;
								isNoMore = false;
							} else {
								isNoMore = true;
							}
						} catch (Exception e) {
						}
					}
				});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// firstVisibleItem counts header rows too, which matches the positions setSelectionFromTop
		// expects.
		listPos = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The first child is the topmost visible row; its top is zero or negative when it is
			// partly scrolled off.
			ViewGroup item = (ViewGroup) listView.getChildAt(0);
			if (item != null) {
				offsetY = item.getTop();
			}
			// getCount includes the header and footer rows, so this holds once the footer row is
			// on screen.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (isNoMore) {
					ToastUtil.showMessage(YeZhuZhiJiaInfoActivity.this, "已经到底啦");
				} else if (!isLoadingMore) {
					loadMore(entity.getId());
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the comment button. setRefreshing(true) only shows the refresh
		// state (the library does not call the refresh listener), so the comments are reloaded here
		// and the new one appears.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			mPullToRefreshListView.setRefreshing(true);
			getComment(entity.getId());
		}
	}
}
