/*
 * Shows one rental listing passed in as the serializable "entity" extra: its fields fill the
 * detail text views and its pictures feed an auto-scrolling ViewPager with a row of indicator
 * dots. onCreate must run initView and initSet first, because the setters and listeners use the
 * views they look up. It calls setViewPagerData last, once entity is known. The adapter, the page
 * listener and the dot array all follow the same picture list, and a modulo maps the pager's huge
 * virtual position back to a real picture. Tapping a picture opens PhotoViewActivity, and the dial
 * button opens the phone dialer.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.HouseEntity;
import com.rentenex.app.entity.PicEntity;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UIUtil;
import com.rentenex.app.utils.UMengHelper;
import com.rentenex.app.widget.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class FangWuInfoActivity extends Activity {

	/**
	 * Keys under which the picture URL list and the tapped index are sent to PhotoViewActivity.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private AutoScrollViewPager autoScrollViewPager;
	private LinearLayout circleGroup;

	DisplayImageOptions options;
	private FrameLayout fl_image;
	private TextView tv_title, tv_time, tv_price, tv_paytype, tv_chaoxiang,
			tv_zhuangxiu, tv_xiaoqu, tv_fanghao, tv_miaoshu_info, tv_pingfang,
			tv_huxing;
	private Button ib_jiantou = null;
	private Button btn_bohao = null;
	private TextView public_top_bar_title = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	HouseEntity entity = null;
	MyPreference pref;

	/**
	 * One dot per picture, indexed like the picture list; onPageSelected recolors these, so the
	 * array is filled even when the dots are not added to the layout.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	/**
	 * Picture URLs in the same order as entity.getPic(), so a pager index taken modulo the list
	 * size also indexes this list.
	 */
	ArrayList<String> urls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fanwuinfo_activity);
		pref = MyPreference.getInstance(this);

		// Images are cached in memory and on disc, rotated according to their EXIF data, and
		// decoded as RGB_565, which takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		initView();
		initSet();
		entity = (HouseEntity) getIntent().getExtras().getSerializable("entity");

		if (entity != null) {
			for (int i = 0; i < entity.getPic().size(); i++) {
				urls.add(entity.getPic().get(i).getPicurl());
			}
		}
		// With no pictures the whole image frame is hidden; the pager is still set up below.
		if (urls.size() <= 0) {
			fl_image.setVisibility(View.GONE);
		}
			String room = entity.getRoom();
			String hall = entity.getHall();
			String wei = entity.getWei();

			tv_title.setText(entity.getTitle());
			tv_price.setText(entity.getPrice());
			// A missing pay type falls back to "1", and a blank one leaves the label untouched;
			// otherwise it is shown in brackets, so " 3 " becomes "(3)".
			String pay = entity.getPaytype() != null ? entity.getPaytype().trim() : null;
			if (pay == null) {
				pay = "1";
			}
			if (pay.length() > 0) {
				tv_paytype.setText("(" + pay + ")");
			}
			tv_pingfang.setText(entity.getArea());
			// Joins the three counts with their unit labels, e.g. "2", "1", "1" gives 2室1厅1卫.
			tv_huxing.setText(room + "室" + hall + "厅" + wei + "卫");
			tv_chaoxiang.setText(entity.getChaoxiang());
			tv_zhuangxiu.setText(entity.getZhuangxiu());
			// This later call replaces the area text set above, so the area is shown with the 平米
			// suffix.
			tv_pingfang.setText(entity.getArea()+"平米");
			tv_xiaoqu.setText(entity.getXiaoqu());
			tv_fanghao.setText(entity.getAddress());
			tv_miaoshu_info.setText(entity.getPeizhi());
			tv_time.setText(UIUtil.getTime(entity.getUpdatetime().toString()));
			tv_price.setText(entity.getPrice());
			setViewPagerData();
	}

	private void initView() {

		autoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.view_pager_fwinfo);

		circleGroup = (LinearLayout) findViewById(R.id.ll_circle_group_fwinfo);

		// The shared loader must be initialized before the pager adapter makes any displayImage
		// call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		fl_image = (FrameLayout) findViewById(R.id.fl_image_fangwuinfo);

		tv_title = (TextView) findViewById(R.id.tv_top_title_fangwu);
		tv_time = (TextView) findViewById(R.id.tv_time_fangwu);
		tv_price = (TextView) findViewById(R.id.tv_price_fangwu);
		tv_paytype = (TextView) findViewById(R.id.tv_paytype_fangwu);
		tv_pingfang = (TextView) findViewById(R.id.tv_pingfang_fangwu);
		tv_huxing = (TextView) findViewById(R.id.tv_fuxing_fangwu);
		tv_chaoxiang = (TextView) findViewById(R.id.tv_chaoxiang_fangwu);
		tv_zhuangxiu = (TextView) findViewById(R.id.tv_zhuangxiu_fangwu);
		tv_xiaoqu = (TextView) findViewById(R.id.tv_xiaoqu_fangwu);
		tv_fanghao = (TextView) findViewById(R.id.tv_fanghao_fangwu);
		tv_miaoshu_info = (TextView) findViewById(R.id.tv_miaoshu_info_fangwu);

		ib_jiantou = (Button) findViewById(R.id.public_top_bar_left_btn);
		btn_bohao = (Button) findViewById(R.id.btn_lijiboda);
		public_top_bar_title = (TextView) findViewById(R.id.public_top_bar_title);
	}

	private void initSet() {
		public_top_bar_title.setText("详情");
		// Top-bar back arrow: returns result code 1 with tag "noref" to the caller, the same
		// result the back key gives in onKeyUp.
		ib_jiantou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("tag", "noref");
				setResult(1, intent);
				finish();
			}
		});
		btn_bohao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用intent启动拨打电话
				Uri myuri;
				// A listing whose client is "0" dials the number stored in preferences via
				// getZSPhone; any other value dials the listing's own mobile. ACTION_DIAL only
				// opens the dialer with the number filled in and places no call.
				if (entity.getClient().equals("0")) {
					myuri = Uri.parse("tel:" + pref.getZSPhone());
				} else {
					myuri = Uri.parse("tel:" + entity.getMobile());
				}
				Intent intent = new Intent(Intent.ACTION_DIAL, myuri);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			Intent intent = new Intent();
			intent.putExtra("tag", "noref");
			setResult(1, intent);
			finish();
			result = true;
			break;

		default:
			break;
		}

		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("FangWuInfoActivity");
		// Auto-scroll is stopped while the screen is hidden and restarted in onResume.
		autoScrollViewPager.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("FangWuInfoActivity");
		autoScrollViewPager.startAutoScroll();
	}

	private void setViewPagerData() {
		initCircleGroup(entity.getPic());
		autoScrollViewPager.setAdapter(new MyPagerAdapter(entity.getPic()));
		autoScrollViewPager
				.setOnPageChangeListener(new BannerPageChangeListener());
		autoScrollViewPager.setInterval(4000);
		autoScrollViewPager.startAutoScroll();
		// Starts deep in the virtual page range so the user can also swipe backwards; with 3
		// pictures, 3000 % 3 = 0 shows the first picture, while with 7 pictures it shows picture
		// 3000 % 7 = 4.
		autoScrollViewPager.setCurrentItem(3000);
	}

	private void initCircleGroup(List<PicEntity> arrayList) {
		// The array is rebuilt and the old dots are removed, so repeated calls do not stack dots.
		imageViews = new ImageView[arrayList.size()];
		circleGroup.removeAllViews();
		for (int i = 0; i < arrayList.size(); i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_f);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_n);
			}
			// Dots are added to the layout only when there is more than one picture, so a single
			// picture shows no indicator.
			if (imageViews.length > 1) {
				circleGroup.addView(imageViews[i], lp);
			}
		}
	}

	class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Focuses the dot at position modulo the dot count and resets all the others; e.g.
			// with 5 pictures, position 3002 focuses dot 2.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0 % imageViews.length]
						.setBackgroundResource(R.drawable.point_f);
				if ((arg0 % imageViews.length) != i) {
					imageViews[i].setBackgroundResource(R.drawable.point_n);
				}
			}
		}
	}

	public class MyPagerAdapter extends PagerAdapter {
		public List<PicEntity> list;

		public MyPagerAdapter(List<PicEntity> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			int count;
			if (list.size() == 1) {
				count = 1;
			} else {
				count = Integer.MAX_VALUE;
			}
			return count;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			ImageView iv = new ImageView(FangWuInfoActivity.this);
			if (list.size() > 0) {
				// Maps the virtual position onto a real picture, e.g. position 3004 with 3
				// pictures gives index 1, and prefixes the server base URL to its stored path.
				PicEntity data = list.get(position % list.size());
				imageLoader.displayImage("https://image.estate.example:7012/"+data.getPicurl(),
						iv, options);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FangWuInfoActivity.this,
								PhotoViewActivity.class);
						intent.putExtra(EXTRA_IMAGE_URLS, urls);
						// Sends the same modulo index so that PhotoViewActivity opens on the
						// tapped picture within urls.
						intent.putExtra(EXTRA_IMAGE_INDEX, position
								% list.size());
						startActivity(intent);
					}
				});
			} else {
				// An empty list shows a placeholder drawable with no click action.
				iv.setBackgroundResource(R.drawable.moren2);
			}

			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			((ViewPager) container).addView(iv, 0, lp);
			return iv;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its ImageView itself, so an identity comparison is enough.
			return arg0 == (View) arg1;
		}
	}

}
