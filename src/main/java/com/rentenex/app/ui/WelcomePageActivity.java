/*
 * Builds a short full-screen introduction. onCreate goes full screen and registers with
 * ActivityManger. setData then creates one page per entry of texts, a matching row of indicator
 * dots, and a pager over the prebuilt page list. Selecting a page highlights its dot. The button
 * on the last page stores the first-open value through MyPreference, opens LoginActivity and
 * finishes this screen. texts and colors are read by the same index, so both arrays must keep the
 * same length.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UMengHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次打开时的引导页：几页说明，最后一页“立即体验”记下已打开过并进入登录
 */
public class WelcomePageActivity extends Activity {

	private ViewPager viewPager;
	private LinearLayout llDots;
	private ImageView[] dots;
	/**
	 * Pages are built once up front; the adapter adds and removes these same view objects rather
	 * than creating new ones.
	 */
	private List<View> pages = new ArrayList<View>();
	private MyPreference pref;

	// 每页的文字和底色
	String[] texts = { "物业服务，一手掌握", "报修缴费，足不出户", "邻里互动，生活更美好" };
	/**
	 * ARGB strings parsed with Color.parseColor, one per entry in texts, index for index.
	 */
	String[] colors = { "#FF3F7FBF", "#FF45A97B", "#FFE08A3C" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar for this window.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome_page);
		ActivityManger.getInstance().pushActivity(this);
		pref = MyPreference.getInstance(this);
		setupView();
		setData();
	}

	public void setupView() {
		viewPager = (ViewPager) findViewById(R.id.vp_welcome_page);
		llDots = (LinearLayout) findViewById(R.id.ll_welcome_page_dots);
	}

	public void setData() {
		for (int i = 0; i < texts.length; i++) {
			pages.add(createPage(i));
		}
		// Dots are built from pages, so this must run after the loop; their count equals
		// pages.size().
		initDots();
		viewPager.setAdapter(new WelcomePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Exactly one dot is focused: selecting page 2 of 3 sets dots[2] to point_f and
				// dots[0] and dots[1] to point_n.
				for (int i = 0; i < dots.length; i++) {
					if (i == arg0) {
						dots[i].setBackgroundResource(R.drawable.point_f);
					} else {
						dots[i].setBackgroundResource(R.drawable.point_n);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 生成一页：底色加一句话，最后一页多一个“立即体验”按钮
	 */
	private View createPage(int index) {
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER);
		// parseColor throws IllegalArgumentException on a malformed string, and index must be
		// valid for colors as well as texts.
		page.setBackgroundColor(Color.parseColor(colors[index]));

		TextView tv = new TextView(this);
		tv.setText(texts[index]);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(24);
		tv.setGravity(Gravity.CENTER);
		page.addView(tv, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// Only the last page gets the button, index texts.length - 1, which is 2 for three texts.
		if (index == texts.length - 1) {
			Button btn = new Button(this);
			btn.setText("立即体验");
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores 1 as the first-open value before leaving this screen.
					pref.saveFirstOpen(1);
					Intent intent = new Intent(WelcomePageActivity.this,
							LoginActivity.class);
					startActivity(intent);
					// Finishing removes the guide from the back stack, so Back from the login
					// screen does not return here.
					finish();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Raw pixels, not density-independent units.
			lp.topMargin = 60;
			page.addView(btn, lp);
		}
		return page;
	}

	// 页面指示点
	private void initDots() {
		dots = new ImageView[pages.size()];
		llDots.removeAllViews();
		for (int i = 0; i < pages.size(); i++) {
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			// Dot 0 starts focused because the pager opens on page 0.
			if (i == 0) {
				iv.setBackgroundResource(R.drawable.point_f);
			} else {
				iv.setBackgroundResource(R.drawable.point_n);
			}
			dots[i] = iv;
			llDots.addView(iv, lp);
		}
	}

	class WelcomePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position), 0);
			return pages.get(position);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("WelcomePageActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("WelcomePageActivity");
	}
}
