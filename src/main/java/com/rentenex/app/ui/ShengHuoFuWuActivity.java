/*
 * Builds a services screen with two tag grids filled from fixed TagEntity lists and a three-page
 * image pager that advances by itself. setupView finds the views and sets the adapters, and
 * addListener then makes a tap on either grid open ShangJiaListActivity with the tapped tag's name
 * as the "type" extra. Between onStart and onStop, a single-thread scheduler runs ScrollTasks
 * every two seconds. Each run advances currentItem off the main thread and posts to handler, which
 * moves the pager on the UI thread. MyPageChangeListener writes the selected page back into
 * currentItem and swaps the dot drawables, so automatic advance carries on from whatever page is
 * showing.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.TagEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 生活服务
 * 
 */
public class ShengHuoFuWuActivity extends Activity {
	private GridView gv_jiazhaoye;
	private GridView gv_jiazhaoye2 = null;
	private ViewPager viewPager;
	/**
	 * The length of this array sets both the number of pager pages in MyAdapter.getCount and the
	 * number of ImageViews built in setupView.
	 */
	private int[] imageResId;// 图片ID
	/**
	 * Built once in setupView and never rebuilt, so each pager position always gets the same
	 * ImageView instance.
	 */
	private List<ImageView> imageViews; // 滑动的图片集合
	/**
	 * Indexed directly by page position in onPageSelected, so this array needs at least as many
	 * entries as imageResId, which has three.
	 */
	private ImageView[] dots; // 图片标题正文的那些点
	/**
	 * Read and written both by ScrollTasks on the scheduler thread and by the page listener and
	 * handler on the main thread.
	 */
	private int currentItem = 0; // 当前图片的索引号
	// An ExecutorService that can schedule commands to run after a given delay,
	// or to execute periodically.
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Created during construction on the main thread, so handleMessage runs there; the message
	 * carries nothing, and the page comes from currentItem at the moment the message is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_shenghuofuwu);
		// setupView must run before addListener, because the listeners attach to grids that
		// setupView looks up.
		setupView();
		addListener();
	}

	public void setupView() {
		gv_jiazhaoye = (GridView) findViewById(R.id.gv_jiazhaoye);
		gv_jiazhaoye.setVerticalScrollBarEnabled(false);
		// A ColorDrawable of 0 is fully transparent, so tapped cells show no selection highlight.
		gv_jiazhaoye.setSelector(new ColorDrawable(0));
		gv_jiazhaoye2 = (GridView) findViewById(R.id.gv_jiazhaoye2);
		gv_jiazhaoye2.setVerticalScrollBarEnabled(false);
		gv_jiazhaoye2.setSelector(new ColorDrawable(0));
		gv_jiazhaoye.setAdapter(new TagAdapter(getData()));
		gv_jiazhaoye2.setAdapter(new TagAdapter(getData2()));
		imageResId = new int[] { R.drawable.wuyefuwu_gd,
				R.drawable.wuyefuwu_gd, R.drawable.wuyefuwu_gd, };

		// 初始化图片资源
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < imageResId.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(imageResId[i]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}

		// Dot order matches page index, so dots[i] stands for imageViews[i].
		dots = new ImageView[] { (ImageView) findViewById(R.id.dot1),
				(ImageView) findViewById(R.id.dot2),
				(ImageView) findViewById(R.id.dot3), };
		// 设置Adapter
		viewPager = (ViewPager) findViewById(R.id.view_pager_f);
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	public void addListener() {
		gv_jiazhaoye.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShengHuoFuWuActivity.this,
						ShangJiaListActivity.class);
				// getItemAtPosition returns TagAdapter.getItem, so the cast to TagEntity holds for
				// every cell of this grid.
				intent.putExtra("type", ((TagEntity) parent.getItemAtPosition(position)).getName());
				startActivity(intent);
			}
		});

		gv_jiazhaoye2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShengHuoFuWuActivity.this,
						ShangJiaListActivity.class);
				intent.putExtra("type", ((TagEntity) parent.getItemAtPosition(position)).getName());
				startActivity(intent);
			}
		});
	}
	
	/*测试数据*/
	private List<TagEntity> getData2() {
		// Returns a new list of eight tags on each call, shown in the order they are added.
		List<TagEntity> flist = new ArrayList<TagEntity>();
		TagEntity f = new TagEntity();
		f.setImage(R.drawable.shenghuo_takeaway);
		f.setName("外卖");
		flist.add(f);
		f = new TagEntity();
		f.setImage(R.drawable.shenghuo_housekeeping);
		f.setName("家政");
		flist.add(f);
		f = new TagEntity();
		f.setImage(R.drawable.shenghuo_beauty);
		f.setName("丽人");
		flist.add(f);
		f = new TagEntity();
		f.setImage(R.drawable.shenghuo_footrecreation);
		f.setName("足浴休闲");
		flist.add(f);
		f = new TagEntity();
		f.setImage(R.drawable.shenghuo_hospital);
		f.setName("医院");
		flist.add(f);
		f = new TagEntity();
		f.setImage(R.drawable.shenghuo_bank);
		f.setName("银行");
		flist.add(f);
		f = new TagEntity();
		f.setImage(R.drawable.shenghuo_pharmacy);
		f.setName("药店");
		flist.add(f);
		f = new TagEntity();
		f.setImage(R.drawable.shenghuo_earlylearning);
		f.setName("早教");
		flist.add(f);
		return flist;
	}
	
	/*测试数据*/
	private List<TagEntity> getData() {
		// Returns a new list of three tags on each call.
		List<TagEntity> flist = new ArrayList<TagEntity>();
		TagEntity f = new TagEntity();
		f.setImage(R.drawable.shenghuo_livingservices);
		f.setName("桶装水");
		flist.add(f);
		f = new TagEntity();
		f.setImage(R.drawable.shenghuo_wallrenovation);
		f.setName("墙面翻新");
		flist.add(f);
		f = new TagEntity();
		f.setImage(R.drawable.shenghuo_dry_cleaning);
		f.setName("干洗");
		flist.add(f);
		return flist;
	}

	/**
	 * 图片轮换切换任务
	 * 
	 */
	private class ScrollTasks implements Runnable {

		public void run() {
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				// Wraps around the image count: with 3 images, currentItem steps 0 → 1 → 2 → 0.
				currentItem = (currentItem + 1) % imageViews.size();
				// The pager may only be touched on the UI thread, so this scheduler thread just
				// posts an empty message to handler.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	@Override
	public void onStart() {
		// A new executor is needed on every start because the one shut down in onStop accepts no
		// further tasks; the first run comes after 1 second, then every 2 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每两秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTasks(), 1, 2,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Stops further scheduled runs while the screen is not visible; onStart will create a
		// fresh executor.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Serves the prebuilt imageViews: instantiateItem adds the view for a position and returns
	 * that view as its key, and destroyItem removes it again.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageResId.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem uses the page view itself as the
			// key object.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across configuration changes.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	/** 服务图标与名称，即 getData/getData2 的标签 */
	private class TagAdapter extends BaseAdapter {

		private List<TagEntity> tags;

		/**
		 * Keeps the caller's list by reference; the grid shows whatever that list holds.
		 */
		public TagAdapter(List<TagEntity> tags) {
			this.tags = tags;
		}

		@Override
		public int getCount() {
			return tags.size();
		}

		@Override
		public TagEntity getItem(int position) {
			return tags.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the cell view the grid passes back and inflates set_adapter only when there
			// is none to recycle.
			if (convertView == null) {
				convertView = LayoutInflater.from(ShengHuoFuWuActivity.this).inflate(R.layout.set_adapter, null);
			}
			((TextView) convertView.findViewById(R.id.tv_name)).setText(getItem(position).getName());
			((ImageView) convertView.findViewById(R.id.iv_tubiao)).setImageResource(getItem(position).getImage());
			return convertView;
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Index of the dot last changed; it starts at 0 to match the pager's initial page.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			// Keeps automatic advance in step with swipes: if the user swipes to page 2, the next
			// ScrollTasks run computes (2 + 1) % 3 = 0.
			currentItem = position;
			// 更新小圆点的显示状态
			dots[oldPosition].setImageDrawable(getResources().getDrawable(
					R.drawable.yuan_pressed));
			dots[position].setImageDrawable(getResources().getDrawable(
					R.drawable.yuan_normal));
			oldPosition = position;

		}

	}

}
