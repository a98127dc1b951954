/*
 * Builds the home screen: a pull-to-refresh page with an auto-scrolling banner carousel, a weather
 * strip, the latest notice, owner and housing headlines, and shortcut tiles to other screens.
 * onCreateView reads the shared preference holder first, then binds views in setupView, then
 * starts four independent HTTP posts in getData, then wires listeners in addListener. The posts
 * finish in any order and each fills only its own views. The banner list and the new-build list
 * are kept in fields so the banner adapter and its click handlers can read them later. Pulling to
 * refresh reruns the whole of getData.
 */
package com.rentenex.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rentenex.app.R;
import com.rentenex.app.adapter.MyImgScroll;
import com.rentenex.app.entity.LifeBannerEntity;
import com.rentenex.app.entity.MainEntity;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.entity.NewBuildEntity;
import com.rentenex.app.entity.WeatherEntity;
import com.rentenex.app.ui.FangKeErWerMaActivity;
import com.rentenex.app.ui.FangWuFuWuActivity;
import com.rentenex.app.ui.JiaZhaoYeFuWuActivity;
import com.rentenex.app.ui.LoginActivity;
import com.rentenex.app.ui.NewBuildInfoActivity;
import com.rentenex.app.ui.ShengHuoMainActivity;
import com.rentenex.app.ui.WoDeShenQingActivity;
import com.rentenex.app.ui.WuYeGongGaoActivity;
import com.rentenex.app.ui.YeZhuZhiJiaActivity;
import com.rentenex.app.ui.YouJiangWenDaActivity;
import com.rentenex.app.ui.ZhangDanJiaoHuiActivity;
import com.rentenex.app.ui.ZhaoChaActivity;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.rentenex.app.widget.AutoScrollViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentShouyeMain extends Fragment {

	private ImageView ivQianDao,ivEtongXing,ivShengHuoFuWu,ivZhaoCha;
	private TextView tvGongGao,tvFangWu,tvYeZhu,tvCity,tvTianQi,tvWenDu,tvDay,tvTimeGongGao,
	tvTimeFangWu,tvTimeYeZhu;
	private LinearLayout llGongGao,llFangWuFuWu,llWoYaoFuWu,llYeZhuZhiJia,llZhangDan;
	private AutoScrollViewPager autoScrollViewPager;
	MyImgScroll  myPager;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private LinearLayout circleGroup;
	MyPreference pref;
	DisplayImageOptions options;
	public int i=0;
	/**
	 * Replaced as a whole on each successful banner response, so a refresh never appends to old
	 * entries; the dots and the adapter are both built from this list.
	 */
	private ArrayList<LifeBannerEntity> bannerEntities;
	/**
	 * Stays null until the new-build request succeeds; a "build" banner click checks it and opens
	 * only its first entry.
	 */
	List<NewBuildEntity> nList;
	private ImageLoader imageLoader = ImageLoader.getInstance(); // 获取实例

	/**
	 * pref must be set before setupView and getData, because getData reads the eid from it at once
	 * and the click listeners read the login state from it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.shouye_right_viewpager, container, false); 
		pref=MyPreference.getInstance(getActivity());
		setupView(rootView);
		getData();
		addListener();
		return rootView;
	}
	
	
	/**
	 * Sends four posts in one pass: banners, weather, the home headlines and the first page of new
	 * builds. The handlers run later on response, so nothing here waits on another call, and a
	 * refresh while posts are still in flight can start a second set.
	 */
	public void getData()
	{
		RequestParams params = HttpUtils.getParams();
		 System.out.println("          ********"+pref.getEid());
			params.put("eid", pref.getEid());
			params.put("plate", "index");
			// Banner request for the "index" plate. Its handler has no onFinish override, so it
			// never ends the pull-to-refresh spinner.
			HttpUtils.post(getActivity(), "https://app.example:7012/index.php/Advert/getlist/", params,
			       new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							LogUtil.d("JSON", content);
							Gson gson = new Gson();
						
							JsonParser parser = new JsonParser();  
							JsonObject o;
							// The cast throws when the body parses to an array or a primitive, and
							// the parse throws on malformed text. Both are routed to onFailure and
							// the method returns, so no later line sees a null or wrong-typed
							// object.
							try {
								o = (JsonObject) parser.parse(content);
							} catch (Exception e) {
								onFailure(e, content);
								return;
							}
							
							// MsgEntity is read from the same object only for its status and
							// message; the payload is read separately below.
							MsgEntity e = gson.fromJson(o, MsgEntity.class);
							if (e.getStatus().equals("0")) {
								JsonArray array=o.getAsJsonArray("advList");
								// A new list is built, not cleared, so an adapter still holding
								// the old list keeps it until setViewPagerData installs a new one.
								bannerEntities= new ArrayList<LifeBannerEntity>();
								for(int i=0;i<array.size();i++){
									LifeBannerEntity entity=gson.fromJson(array.get(i), LifeBannerEntity.class);
									LogUtil.d("entity", entity.toString());
									   bannerEntities.add(entity);
								}
								// Any exception while building the carousel is swallowed, so a bad
								// banner response leaves the previous carousel in place.
								try {
									setViewPagerData();
								
								} catch (Exception e2) {
								}
								
							}
							
						}
				});
			
			//天气获取
			RequestParams wparams = HttpUtils.getParams();
			wparams.put("eid", pref.getEid());
			// Weather request; every failure inside its success handler, including a missing field
			// or a non-object body, is caught and ignored, which leaves the old weather text on
			// screen.
			HttpUtils.post(getActivity(), "https://app.example:7012/index.php/System/weather", wparams,
			       new AsyncHttpResponseHandler(){

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							LogUtil.d("WEATHERJSON", content);
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
						
							try {
								JsonObject o = (JsonObject)parser.parse(content);  
								
								if (o!=null) {
									MsgEntity e = gson.fromJson(o, MsgEntity.class);
									
									if (e.getStatus().equals("0")) {
										WeatherEntity entity=gson.fromJson(o, WeatherEntity.class);
									
										// Each weather field is written only when it is non-null
										// and is not "" or "null". Temperature and weather text
										// must also not be "error" after trimming. A rejected
										// value keeps what the view already showed.
										if (entity.getCity()!=null&&!entity.getCity().equals("")&&!entity.getCity().equals("null")) {
											
											tvCity.setText(entity.getCity());
										}
										
										if (entity.getTemperature()!=null&&!entity.getTemperature().equals("")&&!entity.getTemperature().equals("null")&&!entity.getTemperature().trim().equals("error")) {
											
											tvWenDu.setText(entity.getTemperature());
										}
										
										if (entity.getWeater()!=null&&!entity.getWeater().equals("")&&!entity.getWeater().equals("null")) 
										{
											
											if (!entity.getWeater().trim().equals("error")) {
												
												tvTianQi.setText(entity.getWeater());
											}
											
											System.out.println(entity.getWeater());
										}
										
										// The weekday label is set only when the weather status is
										// "0", so it is blank until a weather response succeeds.
										// getDay returns 0 to 6, so every day hits one of these
										// branches.
										if (getDay()==1) {
											
											tvDay.setText("星期一");
										}else if (getDay()==2) {
											
											tvDay.setText("星期二");
										}else if (getDay()==3) {
											
											tvDay.setText("星期三");
										}else if (getDay()==4) {
											
											tvDay.setText("星期四");
										}else if (getDay()==5) {
											
											tvDay.setText("星期五");
										}else if (getDay()==6) {
											
											tvDay.setText("星期六");
										}else if (getDay()==7||getDay()==0) {
											// 周日时getDay()返回0
											tvDay.setText("星期日");
										}
										
										
									}
									
								}
							} catch (Exception e) {
							}
							
						}
				
			});
			
		
			//首页数据获取
			RequestParams sparams = HttpUtils.getParams();
			sparams.put("eid", pref.getEid());
			System.out.println("sparams-------->"+sparams.toString());
			// Headline request for notice, owner and housing titles with their dates.
			HttpUtils.post(getActivity(), "https://app.example:7012/index.php/System/indexV1/", sparams,
			       new AsyncHttpResponseHandler(){

						@Override
						public void onFinish() {
							super.onFinish();
							// This request and the new-build request both end the spinner in
							// onFinish, which runs after success or failure. Whichever finishes
							// first closes it, and the isRefreshing check makes the second call a
							// no-op.
							if (mPullRefreshScrollView.isRefreshing()) {
								mPullRefreshScrollView.onRefreshComplete();
							}
							
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							LogUtil.d("SHOUYEJSON", content);
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();  
							JsonObject o;
							try {
								o = (JsonObject) parser.parse(content);
							} catch (Exception e) {
								onFailure(e, content);
								return;
							}

							if(o!=null){
								MsgEntity e = gson.fromJson(o, MsgEntity.class);
                                if (e.getStatus().equals("0")) {
                                	MainEntity entity=gson.fromJson(o, MainEntity.class);
                                	  // Assumes inform, yezhu and house are all present; a missing
                                	  // one throws out of the handler after the earlier setText
                                	  // calls have already run.
                                	  tvGongGao.setText(entity.getInform().getTitle());
                                	  tvTimeGongGao.setText(getDate(entity.getInform().getCreatetime()));
                                	  tvYeZhu.setText(entity.getYezhu().getTitle());
                                	  tvTimeYeZhu.setText(getDate(entity.getYezhu().getCreatetime()));
                                	  tvFangWu.setText(entity.getHouse().getTitle());
                                	  // The housing entry shows its update time, while the other
                                	  // two show their creation time.
                                	  tvTimeFangWu.setText(getDate(entity.getHouse().getUpdatetime()));
									
								}
							}
						}
				});
			
			// The params variable is reused for a fresh set, so the banner request above is not
			// changed; this one sends no eid.
			params = HttpUtils.getParams();
			params.put("nextstart", "0");
	        // Only the first page ("nextstart" 0) is loaded, because the banner click needs just
	        // the list's first item.
	        HttpUtils.post(getActivity(), "https://app.example:7012/index.php/NewBuild/getList/", 
	        		params,new AsyncHttpResponseHandler(){
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (mPullRefreshScrollView.isRefreshing()) {
								mPullRefreshScrollView.onRefreshComplete();
							}
							
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							Gson g=new Gson();
							JsonParser parser=new JsonParser();
							JsonObject obj;
							try {
								obj = (JsonObject) parser.parse(content);
							} catch (Exception e) {
								onFailure(e, content);
								return;
							}
							MsgEntity mEntity=g.fromJson(obj, MsgEntity.class);
							if (mEntity.getStatus().equals("0")) {
								JsonArray ar=obj.getAsJsonArray("list");
						        // As with the banners, the list is replaced only on status "0"; a
						        // failed reload keeps the previous nList.
						        nList=new ArrayList<NewBuildEntity>();
								for (int i = 0; i < ar.size(); i++) {
									NewBuildEntity nEntity =g.fromJson(ar.get(i),NewBuildEntity.class );
									nList.add(nEntity);
								}	
							}
							
						}
		           });
	}	
	
	
	public int getDay()
	{
		Calendar calendar = Calendar.getInstance();
		
		// Calendar numbers Sunday 1 through Saturday 7, so subtracting 1 maps Monday to 1 and
		// Saturday to 6.
		return (calendar.get(Calendar.DAY_OF_WEEK) - 1);
	}
	
	/**
	 * Turns a seconds timestamp string into "MM-dd" text in the device's default time zone. A null
	 * input returns null, which leaves the TextView empty. A non-numeric string throws
	 * NumberFormatException.
	 */
	private String getDate(String time)
	{
		String result = null;
		if(time != null){
			Long timestamp = Long.parseLong(time);
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			// The seconds are multiplied by 1000 because Date takes milliseconds. On a UTC device,
			// "86400" becomes 86,400,000 ms and formats as "01-02".
			result = sdf.format(new Date(timestamp*1000));
		}
		return result;
	}
	
	public void setupView(View view) {
		
		// These options are shared by every banner image; RGB_565 uses two bytes per pixel instead
		// of four, halving the bitmap memory.
		options = new DisplayImageOptions.Builder() 
		        .cacheInMemory(true) // 启用内存缓存
		        .cacheOnDisc(true) // 启用外存缓存
		        .considerExifParams(true) // 考虑EXIF参数
		        .bitmapConfig(Bitmap.Config.RGB_565)
		        .build();
		
		mPullRefreshScrollView=(PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
		// Lets the user keep scrolling the page while a refresh is running.
		mPullRefreshScrollView.setScrollingWhileRefreshingEnabled(true);
		
		tvGongGao=(TextView) view.findViewById(R.id.tv_main_title_gonggao);
		tvYeZhu=(TextView) view.findViewById(R.id.tv_main_title_yezhu);
		tvFangWu=(TextView) view.findViewById(R.id.tv_main_title_fangwu);
		
		tvTimeGongGao=(TextView) view.findViewById(R.id.tv_main_time_gonggao);
		tvTimeYeZhu=(TextView) view.findViewById(R.id.tv_main_time_yezhu);
		tvTimeFangWu=(TextView) view.findViewById(R.id.tv_main_time_fangwu);
		
		tvCity=(TextView) view.findViewById(R.id.tv_shouye_weather_city);
		tvDay=(TextView) view.findViewById(R.id.tv_shouye_weather_day);
		tvTianQi=(TextView) view.findViewById(R.id.tv_shouye_weather_tianqi);
		tvWenDu=(TextView) view.findViewById(R.id.tv_shouye_weather_wendu);
		
		// The loader must be initialised before any banner image is shown; that holds because the
		// adapter is only created after the banner response arrives.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity())); // 初始化ImageLoader
		circleGroup=(LinearLayout) view.findViewById(R.id.ll_circle_group);
		ivEtongXing=(ImageView) view.findViewById(R.id.iv_shouye_etongxing);
		ivQianDao=(ImageView) view.findViewById(R.id.iv_shouye_meiriqiandao);
		ivShengHuoFuWu=(ImageView) view.findViewById(R.id.iv_shouye_shenghuofuwu);
		ivZhaoCha=(ImageView) view.findViewById(R.id.iv_shouye_huanyingzhaocha);
		
		llGongGao=(LinearLayout) view.findViewById(R.id.ll_shouye_wuyegonggao);
		llFangWuFuWu=(LinearLayout) view.findViewById(R.id.ll_shouye_fangwufuwu);
		llWoYaoFuWu=(LinearLayout) view.findViewById(R.id.ll_shouye_woyaofuwu);
		llYeZhuZhiJia=(LinearLayout) view.findViewById(R.id.ll_shouye_yezhuzhijia);
		llZhangDan=(LinearLayout) view.findViewById(R.id.ll_shouye_zhangdan);
		
		//自动滚动
		autoScrollViewPager=(AutoScrollViewPager) view.findViewById(R.id.view_pager);
	
	}

	/**
	 * Must run after setupView, since every listener is attached to a field that setupView
	 * assigns.
	 */
	public void addListener() {
		
		// A pull simply reruns getData; the spinner is stopped by the onFinish handlers of the
		// headline and new-build posts.
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData();
			}   
		});
		
		
		ivEtongXing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The login-gated tiles all follow one pattern: if not logged in, show a toast and
				// open LoginActivity with type "youke"; otherwise open the target screen.
				if (!pref.getIsLogin()) {
					ToastUtil.showMessage(getActivity(), "您还未登录，请先登录");
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					intent.putExtra("type", "youke");
					getActivity().startActivity(intent);
				}else {
					Intent intent=new Intent(getActivity(),FangKeErWerMaActivity.class);
					getActivity().startActivity(intent);
				}
				
			}
		});
		
		// Unlike the other gated tiles, the analytics event here fires only on the not-logged-in
		// path.
		ivQianDao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!pref.getIsLogin()) {
					ToastUtil.showMessage(getActivity(), "您还未登录，请先登录");
					UMengHelper.onEvent(getActivity(), "everDaySign");
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					intent.putExtra("type", "youke");
					getActivity().startActivity(intent);
				}else {
					
					// Check-in is done in place by posting the member id; the server's message is
					// shown as a toast and no new screen opens.
					RequestParams sparams=HttpUtils.getParams();
					sparams.put("me_id", pref.getMid());
					System.out.println("sparams-------->"+sparams.toString());
					HttpUtils.post(getActivity(), "https://app.example:7012/index.php/Member/signIn/", sparams, new AsyncHttpResponseHandler(){

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							LogUtil.d("qiandao", content);
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();  
							JsonObject o;
							try {
								o = (JsonObject) parser.parse(content);
							} catch (Exception e) {
								onFailure(e, content);
								return;
							}
							// The getActivity check skips the toast when the fragment has been
							// detached by the time the response arrives.
							if(o!=null&&getActivity()!=null){
								MsgEntity e = gson.fromJson(o, MsgEntity.class);
								Toast.makeText(getActivity(), e.getMsg(), 2000).show();
							}
							
						}
						
					});
					
					}
				
			}
		});
	
		
		// This tile is open to every user, with no login check.
		ivShengHuoFuWu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),ShengHuoMainActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		
		ivZhaoCha.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!pref.getIsLogin()) {
					ToastUtil.showMessage(getActivity(), "您还未登录，请先登录");
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					intent.putExtra("type", "youke");
					getActivity().startActivity(intent);
				}else {
					Intent intent=new Intent(getActivity(),ZhaoChaActivity.class);
					getActivity().startActivity(intent);
				}
				
			}
		});
		
		llGongGao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UMengHelper.onEvent(getActivity(), "propertyNotifaction");
				Intent intent2 = new Intent(getActivity(), WuYeGongGaoActivity.class);
                getActivity().startActivity(intent2);	
			}
		});
	   
		llFangWuFuWu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UMengHelper.onEvent(getActivity(), "houseService");
				Intent intent=new Intent(getActivity(),FangWuFuWuActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		// Opens the applications screen with type "all".
		llWoYaoFuWu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UMengHelper.onEvent(getActivity(), "serviceApply");
				Intent intent=new Intent(getActivity(),WoDeShenQingActivity.class);
				intent.putExtra("type", "all");
				getActivity().startActivity(intent);
			}
		});
		
		
		llYeZhuZhiJia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UMengHelper.onEvent(getActivity(), "homeOwner");
				Intent intent=new Intent(getActivity(),YeZhuZhiJiaActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		llZhangDan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UMengHelper.onEvent(getActivity(), "accountInquire");
				// The analytics event is logged before the login check, so it counts taps from
				// both logged-in and guest users.
				if (!pref.getIsLogin()) {
					ToastUtil.showMessage(getActivity(), "您还未登录，请先登录");
					Intent loginIntent=new Intent(getActivity(),LoginActivity.class);
					loginIntent.putExtra("type", "youke");
					getActivity().startActivity(loginIntent);
				}else {
					Intent zhangDanIntent=new Intent(getActivity(),ZhangDanJiaoHuiActivity.class);
					getActivity().startActivity(zhangDanIntent);
				}
				
			}
		});
	}
	
	/**
	 * 设置图片轮播图
	 */
	private void setViewPagerData() {
		// Dots are built before the adapter is set, because the page listener indexes imageViews
		// as soon as pages change.
		initCircleGroup(bannerEntities);
		autoScrollViewPager.setAdapter(new MyPagerAdapter(bannerEntities));
		autoScrollViewPager.setOnPageChangeListener(new BannerPageChangeListener());
		// Pages advance every 4000 ms.
		autoScrollViewPager.setInterval(4000);
		autoScrollViewPager.startAutoScroll();
		// Starts far from page 0 so the user can swipe backwards on the looping adapter. With 3
		// banners, 3000 % 3 = 0 shows the first banner. With a single banner the count is 1, and
		// ViewPager clamps the item to 0.
		autoScrollViewPager.setCurrentItem(3000);
	}
	
	/**
	 * 设置轮播图下的小圆点
	 */
	
	private ImageView[] imageViews = null;
	/**
	 * The dots are kept in imageViews so onPageSelected can restyle them; imageView only holds the
	 * most recent dot made in the loop.
	 */
	private ImageView imageView = null;

	/**
	 * Rebuilds one dot per banner and removes the old ones first, so a refresh does not stack a
	 * second row.
	 */
	private void initCircleGroup(ArrayList<LifeBannerEntity> banners){
		imageViews = new ImageView[banners.size()];
		
		circleGroup.removeAllViews();
		
		for(int i=0;i<banners.size();i++){
			imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams	lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0); // 控件的左，上，右，下
			
			imageViews[i] = imageView; 
			// The first dot starts selected to match the first banner shown at the start.
			if (i == 0) {  
				imageViews[i].setBackgroundResource(R.drawable.point_f);
            } else {
            	imageViews[i].setBackgroundResource(R.drawable.point_n);
            }
			// Dots are created for every banner but added to the layout only when there are at
			// least two, so a single banner shows no indicator.
			if(imageViews.length>1)
			{
				circleGroup.addView(imageViews[i], lp);
			}
		}
	}
	/**
	 * 核心适配器,主要用来使用循环ViewPager
	 */
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * Positions are mapped onto this list with modulo, so the list order is the display order.
		 */
		public List<LifeBannerEntity> list;

		public MyPagerAdapter(List<LifeBannerEntity> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			
			// With two or more banners the count is Integer.MAX_VALUE, which makes the carousel
			// look endless. With zero or one banner the real size is returned, so no wrap-around
			// scrolling happens.
			return list.size()<=1?list.size():Integer.MAX_VALUE;
			
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			ImageView iv = new ImageView(getActivity());
			
			// The modulo folds the huge virtual position onto a real entry. For example, with 3
			// banners, position 3001 gives 3001 % 3 = 1, the second banner.
			final  LifeBannerEntity  data=list.get(position%list.size());	
			
			// The picture field is treated as a path relative to the server root.
			imageLoader.displayImage("https://app.example:7012/"+data.getPicture(), iv, options);
			
			iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (data!=null) {
						int i = position % list.size();
	                    LogUtil.d("INDEX", list.size()+"");
						// Routing follows the banner's plate. "index" and "life" open the same web
						// screen with the banner URL and differ only in the analytics event.
						// "question" requires login and passes the banner id. "build" opens the
						// first loaded new build. Any other plate, or a "build" banner before
						// nList has loaded, does nothing.
						if (data.getPlate().equals("index")) {
							UMengHelper.onEvent(getActivity(), "index");
		                    Intent intent = new Intent(getActivity(), JiaZhaoYeFuWuActivity.class);
		                    intent.putExtra("url",data.getUrl());
		                    intent.putExtra("ishtml", "no");
		                    intent.putExtra("type", "guanggao");
		                    getActivity().startActivity(intent);
						}else if (data.getPlate().equals("life")){
							UMengHelper.onEvent(getActivity(), "lifeService");
		                    Intent intent = new Intent(getActivity(), JiaZhaoYeFuWuActivity.class);
		                    intent.putExtra("url",data.getUrl());
		                    intent.putExtra("ishtml", "no");
		                    intent.putExtra("type", "guanggao");
		                    getActivity().startActivity(intent);
						}
						else if (data.getPlate().equals("question")) {
							if (!pref.getIsLogin()) {
								UMengHelper.onEvent(getActivity(), "question");
								Intent intent=new Intent(getActivity(),LoginActivity.class);
								intent.putExtra("type", "youke");
								getActivity().startActivity(intent);
							}else {
						        Intent intent = new Intent(getActivity(), YouJiangWenDaActivity.class);
		                        intent.putExtra("id", data.getId());
		                        getActivity().startActivity(intent);
							}
						}
						else if (data.getPlate().equals("build")&&nList!=null&&nList.size()>0) {
							UMengHelper.onEvent(getActivity(), "build");
							 Intent intent = new Intent(getActivity(), NewBuildInfoActivity.class);
		                     intent.putExtra("newBuild",nList.get(0));
		                     getActivity().startActivity(intent);
						}
				
					}
					
				}
			});
			
			iv.setScaleType(ScaleType.FIT_XY);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			((ViewPager) container).addView(iv, 0, lp);
			return iv;
		}

		/**
		 * instantiateItem returns the view itself as the page key, so a plain reference comparison
		 * is enough.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	/**
	 * Only page selection matters here; the two scroll callbacks are left empty.
	 */
	class BannerPageChangeListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		/**
		 * Marks the dot at position % dot count as selected and resets every other dot. For
		 * example, with 3 dots and position 3004, 3004 % 3 = 1, so only the second dot shows
		 * point_f.
		 */
		@Override
		public void onPageSelected(int position) {			
	        
	            for (int i = 0; i < imageViews.length; i++) {
	            	imageViews[position % imageViews.length].setBackgroundResource(R.drawable.point_f);
	                // 不是当前选中的page，其小圆点设置为未选中的状态
	                if ((position % imageViews.length) != i) {
	                	imageViews[i].setBackgroundResource(R.drawable.point_n);
	                    
	                }
	            }
	        }
	}
	
	/**
	 * Auto-scroll stops while the fragment is paused and restarts in onResume; the analytics page
	 * timing is paired in the same two callbacks.
	 */
	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPageEnd("FragmentShouyeMain");
		autoScrollViewPager.stopAutoScroll();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onPageStart("FragmentShouyeMain");
		autoScrollViewPager.startAutoScroll();
	}
}
