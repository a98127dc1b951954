/*
 * Lists service businesses near the stored location, of the type passed in the Intent, with
 * pull-to-refresh and paging when the list is scrolled to its end. getData loads the first page
 * and replaces the adapter. loadMore appends the next page to that adapter and restores the scroll
 * position. The scroll callbacks record the top visible row and its pixel offset, and they call
 * loadMore when the last row comes to rest, unless an empty page has already set isMore. Tapping a
 * row opens its detail URL in JiaZhaoYeFuWuActivity when it has one.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentenex.app.R;
import com.rentenex.app.adapter.BusinessListAdapter;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.entity.BusinessEntity;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.utils.CheckNetworkConnection;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

/**
 * 本类实现商家列表界面功能
 */
public class ShangJiaListActivity extends Activity  implements AbsListView.OnScrollListener{

	
	private PullToRefreshListView mPullToRefreshListView;
	private MyPreference pref; //本地存储类
	private TextView tvTitle;
	private Button btnBack;
	private ListView lView;
	private BusinessListAdapter adapter;
	private ArrayList<BusinessEntity> entities;
	private View loadingView;
	/**
	 * Next page index for loadMore; getData always fetches page 0 and then sets this to 1.
	 */
	private int page = 0;
	/**
	 * First visible row, saved by onScroll; together with offsetY it puts the list back after rows
	 * are appended.
	 */
	private int listPos;
	private int offsetY;
	/**
	 * True once loadMore got an empty page, so reaching the end shows a toast instead of loading.
	 * A successful getData resets it.
	 */
	private boolean isMore;
	private String type;  // 周边服务类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangjia_list);
		ActivityManger.getInstance().pushActivity(this);
		type = getIntent().getStringExtra("type");
		setupView();
		// getData is asynchronous, so setData and addListener run before any rows arrive.
		getData();
		setData();
		addListener();
		
	}
	
	public void setupView(){
		loadingView=findViewById(R.id.loadingView);
		pref = MyPreference.getInstance(this);
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_shangjia_list);
		lView = mPullToRefreshListView.getRefreshableView();
		lView.setOnScrollListener(this);
		
	}
	public void setData(){
		tvTitle.setText("周边服务");
		
	}

	public void getData() {
		// The shown rows stay in entities until a new first page has arrived.
		final ArrayList<BusinessEntity> list = new ArrayList<BusinessEntity>();
		// Latitude and longitude from preferences, joined as "lat,lng".
		String jingwei = pref.getLatitude()+","+pref.getLongitude();
		
		LogUtil.d("jingwei", jingwei);
		// The fifth argument carries the page number, and getData always asks for "0".
		String url = HttpUtils.getUrl("YOUR_MAP_API_KEY", "json",type, "12","0","2", jingwei,"2000");
		HttpUtils.get(this, url, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the pull-to-refresh animation and hides the initial loading view whether or
				// not the request succeeded.
				if(mPullToRefreshListView.isRefreshing()){
					mPullToRefreshListView.onRefreshComplete();
				}
				if(loadingView.getVisibility()==View.VISIBLE){
					loadingView.setVisibility(View.GONE);
				}
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("JSON", content);
				Gson gson = new Gson();
				com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
				try {
					JsonObject o = (JsonObject) parser.parse(content);
					if (o != null) {
						MsgEntity entity = gson.fromJson(o, MsgEntity.class);
						if (entity.getStatus().equals("0")) {
							JsonArray array = o.getAsJsonArray("results");
							// A missing or empty results array returns early and leaves the
							// current list, page and isMore as they were.
							if (array == null || array.size() == 0)
								return;
							for (int i = 0; i < array.size(); i++) {
								BusinessEntity entity1 = gson.fromJson(array.get(i), BusinessEntity.class);
								list.add(entity1);
							}
							entities = list;
							// A new adapter over the fresh list replaces the old one, so a refresh
							// drops any pages that loadMore appended.
							adapter = new BusinessListAdapter(ShangJiaListActivity.this, entities);
							lView.setAdapter(adapter);
							// The next loadMore request asks for page 1.
							page=1;
							isMore=false;
						}
					}
				} catch (Exception e) {
				}
			}

		});
	}
	public void loadMore(){
		String jingwei = pref.getLatitude()+","+pref.getLongitude();
		LogUtil.d("PAGE", ""+page);
		// Same query as getData but with the current page. After the first load page is 1, so this
		// asks for page 1 and, on a non-empty reply, moves page to 2.
		String url = HttpUtils.getUrl("YOUR_MAP_API_KEY", "json", type,"12",""+page,"2", jingwei,"2000");
		HttpUtils.get(this, url, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				if(loadingView.getVisibility()==View.VISIBLE){
					loadingView.setVisibility(View.GONE);
				}
				mPullToRefreshListView.onRefreshComplete();
			
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("JSON", content);
				Gson gson = new Gson();
				com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
				try {
					JsonObject o = (JsonObject) parser.parse(content);
					if (o != null) {
						MsgEntity entity = gson.fromJson(o, MsgEntity.class);
						if (entity.getStatus().equals("0")) {
							JsonArray array = o.getAsJsonArray("results");
							if (array == null || array.size() == 0) {
								// Marks the end of the results, so later scrolls to the bottom
								// stop calling loadMore.
								isMore=true;
								return;
							}
							for (int i = 0; i < array.size(); i++) {
								BusinessEntity entity1 = gson.fromJson(array.get(i), BusinessEntity.class);
								// Rows are appended through the adapter that getData created.
								adapter.upDate(entity1);
							}
							LogUtil.d("TOP", ""+listPos+offsetY);
							// Restores the saved first visible row and its offset, so the list
							// stays where the user stopped after the data changes.
							lView.setSelectionFromTop(listPos, offsetY);
							// Advanced only after a non-empty page, so a failed request leaves the
							// same page to be asked for next time.
							page++;
						}
					}
				} catch (Exception e) {
				}
			}

		});
	}
	
	public void addListener(){
		//下拉刷新
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refreshing reuses getData, which resets page to 1 and isMore to false on a
				// non-empty reply.
				getData();
				// Without a network, the header is completed on a posted Runnable, which runs
				// after onRefresh returns.
				if(!CheckNetworkConnection.isNetworkAvailable(ShangJiaListActivity.this)){
					refreshView.post(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshListView.onRefreshComplete();
						}
					});
				}
				
			}

		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}); 
		
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions here are one higher than the index in entities, hence position-1.
				// Rows with a null or empty detail URL get a toast instead.
				if(entities.get(position-1).getDetail_info().getDetail_url()!=null &&!entities.get(position-1).getDetail_info().getDetail_url().equals("")){
					Intent intent = new Intent(ShangJiaListActivity.this,JiaZhaoYeFuWuActivity.class);
					intent.putExtra("type", "shangjia");
					intent.putExtra("ishtml", "no");
					intent.putExtra("url", entities.get(position-1).getDetail_info().getDetail_url());

					startActivity(intent);
				}else{
					 Toast toast = Toast.makeText(ShangJiaListActivity.this, "暂无详情", 2000);
				      toast.show();
				}
			}
		});
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only the first visible row is kept here; the pixel offset is read once scrolling stops.
		listPos = firstVisibleItem;
		
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
		        //获取当前listView的最顶部到y坐标的距离，这里是负值。  
		    ViewGroup v = (ViewGroup)lView.getChildAt(0);  
		    if (v != null){  
		    	offsetY = v.getTop();  
		    }
			// Runs when scrolling stops with the last row visible: it shows either the end toast
			// or requests the next page.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if(isMore){
					 Toast toast = Toast.makeText(ShangJiaListActivity.this, "没有更多了", 2000);
				     toast.show();
				}else{
					loadMore();
				}
					
				
			}

			
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume to time this page in analytics.
		UMengHelper.onPause(this);  
		UMengHelper.onPageEnd("ShangJiaListActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("ShangJiaListActivity");
	}
}
