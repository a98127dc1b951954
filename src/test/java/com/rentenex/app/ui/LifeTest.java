/*
 * Exercises the life-service screens, merchant lists and points shop with Robolectric against
 * Backend, opening them through Host from the home screen or its menu. The tests wait on adapters
 * and then check counts, web content, dial and login intents, and toasts. The package-visible
 * helpers share the navigation: shop opens the menu's points entry and requires four goods,
 * exchange taps a good's button and returns the toast, and records waits for the record list.
 * answer overrides one backend path until the next restart, so the test using it restarts in
 * finally.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentenex.app.R;
import com.rentenex.app.adapter.BusinessListAdapter;
import com.rentenex.app.entity.BusinessEntity;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.widget.AutoScrollViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Backend;
import backend.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Life services and the points shop, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LifeTest {

	@Before
	public void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void lifeServicesShowCategoriesMerchantsAndAPage() {
		Activity main = Host.home();
		Host.click(main, R.id.iv_shouye_shenghuofuwu);
		Activity life = Host.next();
		assertTrue(life instanceof ShengHuoMainActivity);
		final GridView services = (GridView) life.findViewById(R.id.gv_jiazhaoye);
		final GridView categories = (GridView) life.findViewById(R.id.gv_jiazhaoye2);
		final AutoScrollViewPager banners = (AutoScrollViewPager) life.findViewById(R.id.view_pager_f);
		// Waits for the categories and the banner adapter; the counts below are asserted
		// separately, because waitFor's result is ignored here.
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return count(categories) > 0 && banners.getAdapter() != null;
			}
		});
		assertEquals(3, count(services));
		assertEquals(4, count(categories));
		assertEquals(2, ((LinearLayout) life.findViewById(R.id.ll_circle_group_f)).getChildCount());

		services.performItemClick(null, 0, 0);
		Activity page = Host.next();
		// The service page loads its HTML through loadDataWithBaseURL, and that data names the
		// service.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_jiazhaoye)).getLastLoadDataWithBaseURL().data.contains("阳光桶装水"));
		Host.click(page, R.id.public_top_main_bar_right_btn);
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:02150011001", dial.getDataString());

		categories.performItemClick(null, 0, 0);
		Activity shops = Host.next();
		final ListView list = ((PullToRefreshListView) shops.findViewById(R.id.lv_shangjia_list)).getRefreshableView();
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
		// Header and footer views are subtracted so only the three merchants are counted.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Position 1 is the first merchant after the header.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("阳光快餐", text(first, R.id.tv_business_name));
		((ShangJiaListActivity) shops).getData(); // a refresh still under way when the row is tapped
		// The row is clicked while the refresh started above may still be running.
		list.performItemClick(first, 1, 0);
		Activity shop = Host.next();
		assertEquals("商家详情", text(shop.getWindow().getDecorView(), R.id.public_top_bar_title));
		// The merchant page loads the detail URL built from the merchant's uid.
		assertEquals("https://api.lifeservice.example:7012/place/detail?uid=m101",
				shadowOf((WebView) shop.findViewById(R.id.wv_jiazhaoye)).getLastLoadedUrl());
	}

	@Test
	public void aRecycledMerchantRowShowsOnlyItsOwnData() {
		ArrayList<BusinessEntity> rows = new ArrayList<BusinessEntity>();
		rows.add(new Gson().fromJson("{name:'阳光快餐',detail_info:{distance:'120',overall_rating:'4.5'}}", BusinessEntity.class));
		rows.add(new Gson().fromJson("{detail_info:{overall_rating:''}}", BusinessEntity.class));
		BusinessListAdapter adapter = new BusinessListAdapter(RuntimeEnvironment.getApplication(), rows);
		// Row 0's view is passed back as convertView for row 1, whose name, distance and rating
		// are missing or empty.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("", text(row, R.id.tv_business_name));
		assertEquals("", text(row, R.id.tv_business_distance));
		// The empty rating string must leave the bar at 0, with no tolerance.
		assertEquals(0f, ((RatingBar) row.findViewById(R.id.rb_business_star)).getRating(), 0f);
	}

	@Test
	public void exchangeLowersThePointsTheMenuShowsAndAddsARecord() throws Exception {
		Backend.restart();
		// Logs in as a user with points before opening the shop.
		Activity main = Host.login("13700137000", "123456");
		Activity shop = shop(main);
		assertEquals("兑换成功", exchange(shop, 0));
		Host.click(shop, R.id.public_top_bar_right_btn);
		ListView records = records(Host.next());
		// Minus 2 for the header and footer views: two records.
		assertEquals(2, records.getAdapter().getCount() - 2);
		assertEquals("积    分:100", text(records.getAdapter().getView(1, null, records), R.id.tv_duihuanjilu_item_jifen));
		// the menu is still open behind the shop: the button closes it, and opening it again reloads it
		Host.click(main, R.id.public_top_main_bar_left_btn);
		Host.click(main, R.id.public_top_main_bar_left_btn);
		final TextView points = (TextView) main.findViewById(R.id.tv_jifen);
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return points.getText().toString().equals("200");
			}
		});
		// Asserted again because the waitFor result above is not checked.
		assertEquals("200", points.getText().toString());
	}

	@Test
	public void exchangeIsRefusedWithoutPointsOrStock() {
		Activity shop = shop(Host.home());
		// Good 0 is refused for points and good 3 for stock, each through its own toast.
		assertEquals("积分不足", exchange(shop, 0));
		assertEquals("数量不足", exchange(shop, 3));
	}

	@Test
	public void recordsShowNewestFirst() {
		Activity shop = shop(Host.home());
		Host.click(shop, R.id.public_top_bar_right_btn);
		ListView records = records(Host.next());
		assertEquals(2, records.getAdapter().getCount() - 2);
		// Positions 1 and 2 are the first two records after the header, in the order the reply
		// gives.
		assertEquals("兑换码:20240415", text(records.getAdapter().getView(1, null, records), R.id.tv_duihuanjilu_item_duihuanma));
		assertEquals("兑换码:20240301", text(records.getAdapter().getView(2, null, records), R.id.tv_duihuanjilu_item_duihuanma));
	}

	@Test
	public void visitorIsSentToLogIn() {
		MyPreference pref = MyPreference.getInstance(RuntimeEnvironment.getApplication());
		// Marks the session as a visitor before the login screen opens.
		pref.saveIsYouKe(true);
		pref.saveEid("1");
		Host.open(LoginActivity.class, null);
		Activity shop = shop(Host.next());
		View row = goods(shop).getAdapter().getView(0, null, goods(shop));
		row.findViewById(R.id.btn_jifenduihuan_item).performClick();
		// The exchange button starts LoginActivity with type "youke" instead of exchanging.
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("youke", login.getStringExtra("type"));
	}

	@Test
	public void noBannersOrAnUnreadableGoodsReplyCrashNothing() throws Exception {
		try {
			// Only the request with plate "life" gets the empty advert list; other plates get
			// status 1.
			answer("Advert/getlist", "{\"status\":\"0\",\"advList\":[]}", "life"); // the home screen's plate: none
			// The goods path answers a bare array, which the shop must survive.
			answer("Relationshop/index2", "[]", null);
			Activity main = Host.home();
			Host.click(main, R.id.iv_shouye_shenghuofuwu);
			final Activity life = Host.next();
			Host.waitFor(new Host.Condition() {
				public boolean met() {
					return ((AutoScrollViewPager) life.findViewById(R.id.view_pager_f)).getAdapter() != null;
				}
			});
			assertEquals(0, ((AutoScrollViewPager) life.findViewById(R.id.view_pager_f)).getAdapter().getCount());
			Host.click(main, R.id.public_top_main_bar_left_btn);
			Host.click(main, R.id.jifenduihuan);
			Activity shop = Host.next();
			// Gives the goods reply time to arrive; the grid must still have no adapter.
			Host.pump(1000);
			assertEquals(null, goods(shop).getAdapter());
		} finally {
			Backend.restart();
		}
	}

	/** Until a restart the stand-in answers this path (for this plate, when given) with this text; else with status 1. */
	static void answer(String path, final String text, final String plate) throws Exception {
		// start() returns the running Backend, whose handler picks the reply by the request's
		// "plate" parameter.
		Backend.start().on(path, new Backend.Handler() {
			public Object handle(Backend.Request r) {
				return plate == null || plate.equals(r.p("plate")) ? text : "{\"status\":\"1\"}";
			}
		});
	}

	@Test
	public void screensNothingStartsOpen() {
		// Opened with no intent, the screen still shows three banners, three services and eight
		// tiles.
		Activity life = Host.open(ShengHuoFuWuActivity.class, null);
		assertEquals(3, ((AutoScrollViewPager) life.findViewById(R.id.view_pager_f)).getAdapter().getCount());
		assertEquals(3, count((GridView) life.findViewById(R.id.gv_jiazhaoye)));
		GridView tiles = (GridView) life.findViewById(R.id.gv_jiazhaoye2);
		assertEquals(8, count(tiles));
		tiles.performItemClick(null, 1, 1);
		// Tile 1 starts a screen with type 家政.
		assertEquals("家政", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("type"));
		Activity points = Host.open(JiFenGongLueActivity.class, null);
		assertEquals("积分攻略", text(points.getWindow().getDecorView(), R.id.public_top_bar_title));
		assertEquals("https://app.service.example:7012//Uploads/htm/jifen.html",
				shadowOf((WebView) points.findViewById(R.id.integral_help_wv)).getLastLoadedUrl());
	}

	/** Opens the menu's "积分兑换" and waits for the goods. */
	static Activity shop(Activity main) {
		Host.click(main, R.id.public_top_main_bar_left_btn);
		Host.click(main, R.id.jifenduihuan);
		final Activity shop = Host.next();
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return goods(shop).getAdapter() != null;
			}
		});
		// The goods grid always holds four goods in these tests.
		assertEquals(4, goods(shop).getAdapter().getCount());
		return shop;
	}

	static GridView goods(Activity shop) {
		return ((PullToRefreshGridView) shop.findViewById(R.id.gv_jifenduihuan)).getRefreshableView();
	}

	/** Clicks a good's exchange button and gives the toast shown. */
	static String exchange(Activity shop, int position) {
		GridView grid = goods(shop);
		// Clears earlier toasts so waitForToast returns the one this click causes.
		ShadowToast.reset();
		// A fresh row view from the adapter is used, so the good need not be laid out on screen.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.btn_jifenduihuan_item).performClick();
		return Host.waitForToast();
	}

	static ListView records(Activity screen) {
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_duihuanjilu)).getRefreshableView();
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int count(GridView grid) {
		ListAdapter adapter = grid.getAdapter();
		// A grid without an adapter counts as zero items.
		return adapter == null ? 0 : adapter.getCount();
	}
}
