/*
 * Shows the life-service screen: a title bar, two service grids and an auto-scrolling banner, all
 * filled by two asynchronous POST requests sent from onCreate with the stored eid. The first
 * response fills jiaZhaoYeEntities from "list" and shenghuoEntities from "list2", then sets both
 * grid adapters. The second response fills bannerEntities from "advList" and calls
 * setViewPagerData, which builds the dot row, sets the looping adapter and starts auto-scroll.
 * Grid taps open JiaZhaoYeFuWuActivity with HTML content and a phone number, or
 * ShangJiaListActivity with a name; banner taps open JiaZhaoYeFuWuActivity with the banner's URL.
 * onPause and onResume stop and restart auto-scroll alongside UMengHelper calls.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenex.app.R;
import com.rentenex.app.adapter.ShengHuoFuWuAdapter;
import com.rentenex.app.adapter.WuYeFuWuAdapter;
import com.rentenex.app.entity.BianMinEntity;
import com.rentenex.app.entity.JiaZhaoYeEntity;
import com.rentenex.app.entity.LifeBannerEntity;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UMengHelper;
import com.rentenex.app.widget.AutoScrollViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class ShengHuoMainActivity extends Activity {

	private TextView tvTitle;
	private Button btnBack;
	private GridView gv_jiazhaoye;
	private GridView gv_jiazhaoye2 = null;
	// An ExecutorService that can schedule commands to run after a given delay,
	// or to execute periodically.
	private ScheduledExecutorService scheduledExecutorService;

	// 最上面的轮转切换相关
	private AutoScrollViewPager autoScrollViewPager;// 自动切换viewPager
	private LinearLayout circleGroup; // 作为轮转图的小圆点layout
	private View loadingView; // 最开始加载的时候的loadingView
	private MyPreference pref; // 数据持久

	/**
	 * Shared singleton instance; setupView initialises it with the default configuration before
	 * any banner image is requested.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in setupView with memory and disk caching, EXIF orientation handling and RGB_565
	 * bitmaps, which take 2 bytes per pixel; every banner image uses these options.
	 */
	DisplayImageOptions options;

	/**
	 * Stays null until a successful response carries a non-empty "list"; grid positions index
	 * straight into it.
	 */
	private ArrayList<JiaZhaoYeEntity> jiaZhaoYeEntities;
	/**
	 * Stays null until a successful response carries a non-empty "list2"; the second grid's click
	 * handler reads names from it by position.
	 */
	private ArrayList<BianMinEntity> shenghuoEntities;
	// banner的保存list
	private ArrayList<LifeBannerEntity> bannerEntities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setupView has to come first, because the request callbacks and setData use the views it
		// finds; getData only sends requests, so setData and addListener run before any response
		// arrives.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_shenghuofuwu);
		setupView();
		getData();
		setData();
		addListener();
	}

	public void setupView() {
		// 使用DisplayImageOption.Builder()创建DisplayImageOptions

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		autoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.view_pager_f);
		circleGroup = (LinearLayout) findViewById(R.id.ll_circle_group_f);
		loadingView = findViewById(R.id.loadingView);

		pref = MyPreference.getInstance(this);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		gv_jiazhaoye = (GridView) findViewById(R.id.gv_jiazhaoye);
		gv_jiazhaoye.setVerticalScrollBarEnabled(false);
		gv_jiazhaoye.setSelector(new ColorDrawable(0));
		gv_jiazhaoye2 = (GridView) findViewById(R.id.gv_jiazhaoye2);
		gv_jiazhaoye2.setVerticalScrollBarEnabled(false);
		gv_jiazhaoye2.setSelector(new ColorDrawable(0));

	}

	public void setData() {
		tvTitle.setText("生活服务");
	}

	public void addListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gv_jiazhaoye.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShengHuoMainActivity.this,
						JiaZhaoYeFuWuActivity.class);
				// "ishtml" set to "yes" together with the "html" extra tells JiaZhaoYeFuWuActivity
				// to show inline content, tagged with type "jzyshangjia".
				intent.putExtra("ishtml", "yes");
				intent.putExtra("html",
						jiaZhaoYeEntities.get(position).getContent());
				intent.putExtra("phone",
						jiaZhaoYeEntities.get(position).getPhone());
				intent.putExtra("type", "jzyshangjia");
				startActivity(intent);
			}
		});

		gv_jiazhaoye2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShengHuoMainActivity.this,
						ShangJiaListActivity.class);
				intent.putExtra("type", shenghuoEntities.get(position).getName());
				startActivity(intent);
			}
		});
	}

	// 网络获取数据
	private void getData() {
		RequestParams params = HttpUtils.getParams();
		// The eid comes from MyPreference and is sent with both requests.
		params.put("eid", pref.getEid());
		HttpUtils.post(this, "https://api.lifeservice.example:7012/index.php/Jzylife/index/", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						// Both requests hide the loading view when they finish, whether they
						// succeed or fail; the visibility check turns the second call into a
						// no-op.
						if (loadingView.getVisibility() == View.VISIBLE) {
							loadingView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						// 获取服务器返回的最外层的json对象，然后检测status
						JsonObject o;
						try {
							// A malformed body throws during parsing, and a body that parses to
							// something other than an object throws on the cast; both cases are
							// routed to onFailure and stop here.
							o = (JsonObject) parser.parse(response);
						} catch (Exception e) {
							onFailure(e, response);
							return;
						}
						MsgEntity e = gson.fromJson(o, MsgEntity.class);
						// Lists are refreshed only when status is "0"; any other status leaves the
						// previous lists in place.
						if (e.getStatus().equals("0")) {
							JsonArray jzyArray = o.getAsJsonArray("list");
							// 检查列表是否为空
							if (jzyArray != null && jzyArray.size() != 0) {
								jiaZhaoYeEntities = new ArrayList<JiaZhaoYeEntity>();
								for (int i = 0; i < jzyArray.size(); i++) {
									JiaZhaoYeEntity jiaZhaoYeEntity = gson
											.fromJson(jzyArray.get(i),
													JiaZhaoYeEntity.class);
									jiaZhaoYeEntities.add(jiaZhaoYeEntity);
								}
							}

							JsonArray shArray = o.getAsJsonArray("list2");
							// 检查列表是否为空
							if (shArray != null && shArray.size() != 0) {
								shenghuoEntities = new ArrayList<BianMinEntity>();

								for (int i = 0; i < shArray.size(); i++) {
									BianMinEntity shenghuoEntity = gson
											.fromJson(shArray.get(i),
													BianMinEntity.class);
									shenghuoEntities.add(shenghuoEntity);
								}

							}
						}
						// The adapters are set after every parsed response, whatever the status,
						// using the lists the fields hold at that point.
						gv_jiazhaoye.setAdapter(new WuYeFuWuAdapter(
								jiaZhaoYeEntities, ShengHuoMainActivity.this));
						gv_jiazhaoye2
								.setAdapter(new ShengHuoFuWuAdapter(
										shenghuoEntities,
										ShengHuoMainActivity.this));
					}
				});

		// 获取ViewPager上的数据
		RequestParams paramsTop = HttpUtils.getParams();
		paramsTop.put("eid", pref.getEid());
		// "plate" set to "life" selects this screen's adverts in the request.
		paramsTop.put("plate", "life");
		HttpUtils.post(this, "https://api.lifeservice.example:7012/index.php/Advert/getlist/", paramsTop,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						if (loadingView.getVisibility() == View.VISIBLE) {
							loadingView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.d("JSON", response);
						// 获取Gson对象
						Gson gson = new Gson();
						// 获取JsonParser对象
						JsonParser parser = new JsonParser();
						// 获取服务器返回的最外层的json对象，然后检测status
						JsonObject o;
						try {
							o = (JsonObject) parser.parse(response);
						} catch (Exception e) {
							onFailure(e, response);
							return;
						}
						MsgEntity e = gson.fromJson(o, MsgEntity.class);
						if (e.getStatus().equals("0")) {
							JsonArray array = o.getAsJsonArray("advList");
							// A new list is built on each successful response, so a refresh
							// replaces the banners rather than appending to them.
							bannerEntities = new ArrayList<LifeBannerEntity>();
							for (int i = 0; i < array.size(); i++) {
								LifeBannerEntity entity = gson.fromJson(
										array.get(i), LifeBannerEntity.class);
								LogUtil.d("entity", entity.toString());
								bannerEntities.add(entity);
							}
							// 进行初始化数据
							setViewPagerData();

						}
					}
				});

	}

	/**
	 * Builds the dots before setting the adapter and listener, so onPageSelected always finds
	 * imageViews filled. Auto-scroll runs every 4000 ms. Starting at item 3000 leaves room to
	 * swipe backwards; the banner shown is 3000 % size, so with 3 banners it is banner 0, matching
	 * the dot initCircleGroup highlights.
	 */
	private void setViewPagerData() {
		// 主界面
		initCircleGroup(bannerEntities);

		autoScrollViewPager
				.setAdapter(new MyPagerAdapter(bannerEntities));

		autoScrollViewPager.setOnPageChangeListener(new BannerPageChangeListener());
		// 轮转时间
		autoScrollViewPager.setInterval(4000);
		// 开始轮播
		autoScrollViewPager.startAutoScroll();

		// 刚开始的时候，设置为3000
		autoScrollViewPager.setCurrentItem(3000);
	}

	/**
	 * Dot views, one per banner, rebuilt by initCircleGroup and read by BannerPageChangeListener.
	 */
	private ImageView[] imageViews = null;
	/**
	 * Holds only the most recently created dot.
	 */
	private ImageView imageView = null;

	/**
	 * 初始化小圆点
	 * 
	 * @param entities
	 */
	private void initCircleGroup(ArrayList<LifeBannerEntity> entities) {
		imageViews = new ImageView[entities.size()];

		// Clears the dots from any earlier response before new ones are added.
		circleGroup.removeAllViews();
		for (int i = 0; i < entities.size(); i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so dots are spaced 5 px on each side.
			lp.setMargins(5, 0, 5, 0);
			imageViews[i] = imageView;

			// The first dot starts highlighted, matching banner 0.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_f);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_n);
			}
			// With a single banner, the dot is created but never added, so no dot row appears.
			if (imageViews.length > 1) {
				circleGroup.addView(imageViews[i], lp);
			}
		}
	}

	/**
	 * 圆点的监听器
	 * 
	 */
	class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

			// Maps the virtual page to a banner by modulo: with 3 banners, page 3001 highlights
			// dot 1 and resets the others to point_n. With no dots, the loop body never runs, so
			// no modulo by zero happens.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0 % imageViews.length]
						.setBackgroundResource(R.drawable.point_f);
				if (arg0 % imageViews.length != i) {
					imageViews[i].setBackgroundResource(R.drawable.point_n);
				}
			}
		}
	}

	/**
	 * viewPager的adapter
	 * 
	 */

	public class MyPagerAdapter extends PagerAdapter {

		/**
		 * The same list object that setViewPagerData takes from bannerEntities.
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
			// 当只有一张图片的时候，不滑动；没有图片时没有页
			return list.size() <= 1 ? list.size() : Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(View container, final int position) {

			ImageView iv = new ImageView(ShengHuoMainActivity.this);
			// Turns the virtual position into a banner index: with 3 banners, position 3002 shows
			// banner 2.
			final LifeBannerEntity data = list.get(position % list.size());
			imageLoader.displayImage(
					"https://api.lifeservice.example:7012/" + data.getPicture(), iv, options);

			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A banner with no URL or an empty URL ignores taps.
					if (data == null || data.getUrl() == null
							|| data.getUrl().equals("")) {
						return;
					} else {
						int curIndex = position % list.size();
						LogUtil.d("INDEX", curIndex + "");
						Intent intent = new Intent(ShengHuoMainActivity.this,
								JiaZhaoYeFuWuActivity.class);
						// Reads bannerEntities rather than list; both are the same list unless a
						// later banner response has replaced the field.
						intent.putExtra("url",
								bannerEntities.get(curIndex).getUrl());
						intent.putExtra("type", "guanggao");
						intent.putExtra("ishtml", "no");
						ShengHuoMainActivity.this.startActivity(intent);
					}
				}
			});

			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			((ViewPager) container).addView(iv, 0, lp);
			return iv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return view == (View) object;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(ShengHuoMainActivity.this);
		UMengHelper.onPageEnd("ShengHuoMainActivity");
		// Stops the banner timer while the screen is paused; onResume starts it again.
		autoScrollViewPager.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(ShengHuoMainActivity.this);
		UMengHelper.onPageStart("ShengHuoMainActivity");
		autoScrollViewPager.startAutoScroll();
	}
}
