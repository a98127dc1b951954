/*
 * Shows a list of notices, taken from the informList array of each server reply, with pull-down
 * refresh and a load-more that runs when the list is scrolled to its bottom. onCreate and each
 * pull-down call loadGongGaoList, which always asks for page 1, builds a new gongGaos list and
 * adapter, and sets page to 2. loadMoreGongGaoList asks for the current page and appends rows to
 * that adapter. The scroll callbacks record the first visible row and its top offset so the view
 * can be restored after rows are added, and start a load-more only at the bottom when neither
 * isLoadingMore nor isNoMore is set. Tapping a row opens WuYeGongGaoInfoActivity with the chosen
 * entity.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.rentenex.app.adapter.WuYeGongGaoAdapter;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.entity.WuYeGongGaoEntity;
import com.rentenex.app.utils.CheckNetworkConnection;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class WuYeGongGaoActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	private PullToRefreshListView lPullToRefreshListView;  //下拉刷新ListView
	private ProgressBar loadMorePb;							//加载进度条
	private View loadingView;								//正在加载显示页面
	/**
	 * Next page number for load-more. It is set to 2 after each successful page-1 load and
	 * incremented after each successful load-more: with page 1 shown, the request asks for
	 * curpage=2 and page then becomes 3.
	 */
	private int page=0;
	private int listPos;									//当前滚动的ListView位置
	/**
	 * Top offset in pixels of the first visible child, taken when scrolling stops. Together with
	 * listPos it is passed to setSelectionFromTop after rows are appended, so the list stays where
	 * the user left it.
	 */
	private int ofsetY;										//列表滚动距离
	/**
	 * Set when a load-more reply has a status other than "0". Further bottom scrolls then show a
	 * toast instead of requesting, until a refresh loads page 1 again.
	 */
	private boolean isNoMore;								//是否没有更多
	/**
	 * True from the start of a load-more request until its onFinish, so idle scroll events at the
	 * bottom do not start a second request.
	 */
	private boolean isLoadingMore;							//是否正在加载更多
	private ListView lv_wuyegongao=null;
	WuYeGongGaoAdapter adapter=null;
	private Button btn_return=null;
	private TextView public_top_bar_title=null;
	MyPreference pref=null;
	/**
	 * Rows of the last page-1 load; item clicks index into this list, while load-more appends only
	 * to the adapter.
	 */
	List<WuYeGongGaoEntity> gongGaos=null;
	View v=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wuyegonggao_activity);
		pref=MyPreference.getInstance(WuYeGongGaoActivity.this);
		initView();
		initSet();
		loadGongGaoList();
	}
	
	private void initView(){
		loadingView = findViewById(R.id.loadingView_wuyegonggao);
		lPullToRefreshListView=(PullToRefreshListView) findViewById(R.id.lv_wuyegongao);
		// The empty view is shown while the list has no rows, including before the first reply
		// arrives.
		lPullToRefreshListView.setEmptyView(findViewById(R.id.sl_bussines_wuyegonggao));
		lv_wuyegongao=lPullToRefreshListView.getRefreshableView();
		v=LayoutInflater.from(WuYeGongGaoActivity.this).inflate(R.layout.footer_loading_layout, null);
		loadMorePb = (ProgressBar) v.findViewById(R.id.footer_load_pb);
		// The footer holds the load-more progress bar and is the last row, so reaching it is what
		// the bottom check in onScrollStateChanged detects.
		lv_wuyegongao.addFooterView(v);
		btn_return=(Button)findViewById(R.id.public_top_bar_left_btn);
		public_top_bar_title=(TextView)findViewById(R.id.public_top_bar_title);
		// The full-screen loading view is shown only when a network connection exists; both
		// request handlers hide it in onFinish.
		if (CheckNetworkConnection.isNetworkAvailable(WuYeGongGaoActivity.this)) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	private void initSet(){
		public_top_bar_title.setText("物业公告");
		// The list has no adapter until the first successful reply sets one.
		lv_wuyegongao.setAdapter(null);
		btn_return.setOnClickListener(this);
		lv_wuyegongao.setOnItemClickListener(this);//item点击事件
		lv_wuyegongao.setOnScrollListener(this);
		lPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadGongGaoList();
			}
		});
	}
	private void loadGongGaoList() {
		RequestParams requestParams = HttpUtils.getParams();
		requestParams.put("eid", pref.getEid());
		requestParams.put("me_id", pref.getUserid());
		// Always asks for curpage=1 whatever page holds, so a pull-down replaces the list rather
		// than appending to it.
		HttpUtils.post(this,"https://api.property.example:7012/index.php/Inform/getlist2/?curpage=1", requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				ToastUtil.showMessage(WuYeGongGaoActivity.this,R.string.get_data_failure);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The first load and each pull-down both go through here, but only a pull-down
				// leaves the view refreshing, so completion is signalled only in that case.
				if (lPullToRefreshListView.isRefreshing()) {
					lPullToRefreshListView.onRefreshComplete();
				}
				if (loadingView.getVisibility() == View.VISIBLE) {
					loadingView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					Gson gson=new Gson();
					JsonParser parser=new JsonParser();
					JsonObject obj=(JsonObject) parser.parse(content);
					MsgEntity msgEntity=gson.fromJson(obj, MsgEntity.class);
					// A status other than "0" leaves the current list and page unchanged. A parse
					// error or a reply that is not a JSON object goes to the catch and shows the
					// failure toast.
					if(msgEntity!=null&&msgEntity.getStatus().equals("0"))
					{
						JsonArray ar=obj.getAsJsonArray("informList");
						// A fresh list and adapter are made on every success, so a refresh drops
						// rows added by earlier load-mores. An empty or missing informList gives
						// an empty list.
						gongGaos=new ArrayList<WuYeGongGaoEntity>();
						if(ar!=null&&ar.size()>0)
						{
							for(int i=0;i<ar.size();i++)
							{
								WuYeGongGaoEntity entity=gson.fromJson(ar.get(i), WuYeGongGaoEntity.class);
								gongGaos.add(entity);
							}
						}
						adapter=new WuYeGongGaoAdapter(WuYeGongGaoActivity.this, gongGaos);
						lv_wuyegongao.setAdapter(adapter);
						// Page 1 is now shown, so the next load-more asks for page 2 and bottom
						// scrolls may request again.
						page=2;
						isNoMore = false;
					}
				} catch (Exception e) {
					ToastUtil.showMessage(WuYeGongGaoActivity.this,R.string.get_data_failure);
				}
			}
			
		});
	}
	private void loadMoreGongGaoList() {
		// Set before the request so onScrollStateChanged will not call this again until onFinish
		// clears it.
		isLoadingMore = true;
		RequestParams requestParams = HttpUtils.getParams();
		requestParams.put("eid", pref.getEid());
		requestParams.put("me_id", pref.getUserid());
		HttpUtils.post(this,"https://api.property.example:7012/index.php/Inform/getlist2/?curpage="+page, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				loadMorePb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				ToastUtil.showMessage(WuYeGongGaoActivity.this,R.string.get_data_failure);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				isLoadingMore = false;
				loadMorePb.setVisibility(View.INVISIBLE);
				if (loadingView.getVisibility() == View.VISIBLE) {
					loadingView.setVisibility(View.GONE);
				}
				// Unlike the page-1 handler, this ends the refresh without checking isRefreshing
				// first.
				lPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					Gson gson=new Gson();
					JsonParser parser=new JsonParser();
					JsonObject obj=(JsonObject) parser.parse(content);
					MsgEntity msgEntity=gson.fromJson(obj, MsgEntity.class);
					if(msgEntity!=null&&msgEntity.getStatus().equals("0"))
					{
						JsonArray ar=obj.getAsJsonArray("informList");
						if(ar!=null&&ar.size()>0)
						{
							for(int i=0;i<ar.size();i++)
							{
								WuYeGongGaoEntity entity=gson.fromJson(ar.get(i), WuYeGongGaoEntity.class);
								adapter.addData(entity);
							}
							// Restores the first visible row and its offset recorded by the scroll
							// callbacks, so appending rows does not move the view.
							lv_wuyegongao.setSelectionFromTop(listPos, ofsetY);
						}
						isNoMore = false;
						// Advances only when the server answered status "0", even if informList
						// was empty. A failed or unparsable request leaves page as it is, so the
						// next bottom scroll retries the same page.
						page++;
					}
					else{
						isNoMore = true;
					}
				} catch (Exception e) {
					ToastUtil.showMessage(WuYeGongGaoActivity.this,R.string.get_data_failure);
				}
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_top_bar_left_btn:
			finish();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Position 0 is treated as the list header, so position 1 maps to gongGaos index 0. Clicks
		// on the header, and on rows whose position is past the list size such as the footer, are
		// ignored.
		if ((position-1) < 0 || (position-1) >= gongGaos.size()) {
			return;
		}
		Intent intent=new Intent(WuYeGongGaoActivity.this,WuYeGongGaoInfoActivity.class);
		// The entity is passed under "gonggao", the key the detail screen reads with
		// getSerializableExtra.
		intent.putExtra("gonggao", gongGaos.get(position-1));
		startActivity(intent);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Updated on every scroll so it is current when a load-more restores the position.
		listPos = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
	            // Only the idle state is handled, so the offset measurement and the bottom check
	            // run once per scroll rather than on every frame.
	            ViewGroup itemGroup = (ViewGroup) lv_wuyegongao.getChildAt(0);
	            if (itemGroup != null) {
	                ofsetY = itemGroup.getTop();
	            }
	            // Reaching the last row, the footer added in initView, is treated as the bottom of
	            // the list.
	            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
	                if (isNoMore) {
	                	ToastUtil.showMessage(WuYeGongGaoActivity.this,"没有更多了");
	                } else if (!isLoadingMore) {
	                	loadMoreGongGaoList();
	                }
	            }
	        }
		
	}
	@Override
	public void onPause(){
	    super.onPause();
	    // Analytics page tracking under this class name: the page ends on pause and starts again
	    // on resume.
	    UMengHelper.onPause(this);
	    UMengHelper.onPageEnd("WuYeGongGaoActivity");
	}
	 @Override
	    public void onResume() {
	        super.onResume();
	        UMengHelper.onResume(this);
	        UMengHelper.onPageStart("WuYeGongGaoActivity");
	}
}
