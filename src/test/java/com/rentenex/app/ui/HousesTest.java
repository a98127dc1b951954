/*
 * Drives the house screens with Robolectric against Backend: each test reaches a screen from the
 * home activity through Host, waits for its list to fill, then clicks views and checks list rows,
 * toasts, started intents and web or form contents. Tests that add records or change answers call
 * Backend.restart() first, and the error-page test calls it again in finally. The private helpers
 * share the navigation (houses, myListings) and the list lookups (rows, waitForFirstRow). Those
 * lookups unwrap the HeaderViewListAdapter that PullToRefreshListView puts around HouseAdapter.
 * fill and back handle posting forms and passing a finished screen's result back to its caller.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentenex.app.R;
import com.rentenex.app.adapter.HouseAdapter;
import com.rentenex.app.entity.HouseEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import backend.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Houses to let, sell and seek, new buildings and the resident's own listings, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HousesTest {

	@Before
	public void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void browseLetAndSellPageOnAndSearchACommunity() throws Exception {
		// a wish in 金色家园, which has no houses to let or sell: the community is offered all the same
		Backend b = Backend.restart();
		// deepCopy keeps record 7014 unchanged; only the copy gets the new id and community.
		JsonObject wish = b.find("houses", "id", "7014").deepCopy();
		wish.addProperty("id", "7099");
		wish.addProperty("xiaoqu", "金色家园");
		b.list("houses").add(wish);
		final Activity fangwu = houses();
		HouseAdapter rows = rows(fangwu, R.id.lv_fangwufuwu, 10);
		assertEquals(10, rows.getCount());
		// The first page mixes listings of types "0" and "1".
		assertTrue(hasType(rows, "0") && hasType(rows, "1"));
		for (int k = 0; k < rows.getCount(); k++) {
			// the estate's city only: the 杭州 listing never shows
			assertFalse("绿水苑".equals(((HouseEntity) rows.getItem(k)).getXiaoqu()));
		}
		ListView lv = ((PullToRefreshListView) fangwu.findViewById(R.id.lv_fangwufuwu)).getRefreshableView();
		// scrolled down to the loading footer; the list then reports the scroll at rest
		for (int k = 0; k < 10; k++) {
			// Ten half-height scrolls, with a pump after each, move the list down to its loading
			// footer.
			lv.scrollListBy(lv.getHeight() / 2);
			Host.pump(20);
		}
		((FangWuFuWuActivity) fangwu).onScrollStateChanged(lv, 0);
		// at rest at the bottom again before the page came: it is asked for once
		((FangWuFuWuActivity) fangwu).onScrollStateChanged(lv, 0);
		// A final alias so the anonymous Condition can read the adapter.
		final HouseAdapter more = rows;
		assertTrue(Host.waitFor(new Host.Condition() {
			public boolean met() {
				return more.getCount() > 10;
			}
		}));
		// The pause gives a second page request time to arrive; 11 rows rather than more shows the
		// page was added once.
		Host.pump(500);
		assertEquals(11, rows.getCount());

		pick(fangwu, "碧水湾");
		// Polls until every shown row belongs to 碧水湾; rows(…, 1) re-reads the adapter in case the
		// list swapped it.
		assertTrue(Host.waitFor(new Host.Condition() {
			public boolean met() {
				HouseAdapter shown = rows(fangwu, R.id.lv_fangwufuwu, 1);
				for (int i = 0; i < shown.getCount(); i++) {
					if (!"碧水湾".equals(((HouseEntity) shown.getItem(i)).getXiaoqu())) {
						return false;
					}
				}
				return true;
			}
		}));
		assertEquals(4, rows(fangwu, R.id.lv_fangwufuwu, 1).getCount());
		pick(fangwu, "金色家园");
		// 金色家园 holds only the added wish, so the list must end up empty (null title).
		waitForFirstRow(fangwu, R.id.lv_fangwufuwu, null);
	}

	/** Picks a community from the 分类 list. */
	private static void pick(Activity fangwu, String xiaoqu) {
		// The top bar's right button opens the community popup, read back from the shadow
		// application.
		Host.click(fangwu, R.id.public_top_bar_right_btn);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView names = (ListView) pop.getContentView().findViewById(R.id.listView1);
		int k = 0;
		// Scans the popup's adapter items, which are the community names, until one equals the
		// wanted name.
		while (!xiaoqu.equals(names.getAdapter().getItem(k))) {
			k++;
		}
		// No row view is needed: position and id are both the index found.
		names.performItemClick(null, k, k);
	}

	@Test
	public void detailsPhotosAndDialTheContact() {
		Activity fangwu = houses();
		HouseAdapter rows = rows(fangwu, R.id.lv_fangwufuwu, 10);
		int k = 0;
		// Finds the adapter index of listing 7001 by linear scan.
		while (!"7001".equals(((HouseEntity) rows.getItem(k)).getId())) {
			k++;
		}
		ListView lv = ((PullToRefreshListView) fangwu.findViewById(R.id.lv_fangwufuwu)).getRefreshableView();
		// k + 2 skips the views the list places before HouseAdapter's rows.
		lv.performItemClick(null, k + 2, k + 2);
		Activity info = Host.next();
		assertEquals("阳光花园两房出租，拎包入住", text(info, R.id.tv_top_title_fangwu));
		assertEquals("2室1厅1卫", text(info, R.id.tv_fuxing_fangwu));

		ViewPager photos = (ViewPager) info.findViewById(R.id.view_pager_fwinfo);
		// Lets the photo ViewPager lay out a page before its first child is clicked.
		Host.pump(100);
		photos.getChildAt(0).performClick();
		Activity gallery = Host.next();
		assertTrue(gallery instanceof PhotoViewActivity);
		// The gallery pages through the listing's two photos.
		assertEquals(2, ((ViewPager) gallery.findViewById(R.id.vp_photoview_gallery)).getAdapter().getCount());

		Host.click(info, R.id.btn_lijiboda);
		// The dial intent is only recorded by Robolectric, not shown; this reads it.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02150005678", dial.getDataString()); // client "0": the estate's agent
	}

	@Test
	public void detailsOfAHouseWithNoPayType() {
		// A listing parsed with an empty pic array and no pay type field must still open and show
		// its title.
		HouseEntity house = new com.google.gson.Gson().fromJson(
				"{\"title\": \"金桥新村一房出租\", \"pic\": [], \"updatetime\": \"1760000000\"}", HouseEntity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FangWuInfoActivity.class);
		Activity info = Host.open(FangWuInfoActivity.class, intent.putExtra("entity", house));
		assertEquals("金桥新村一房出租", text(info, R.id.tv_top_title_fangwu));
	}

	@Test
	public void postAHouseToLetAndAWishToRent() throws Exception {
		Backend.restart();
		Activity fangwu = houses();
		rows(fangwu, R.id.lv_fangwufuwu, 10);
		Host.click(fangwu, R.id.btn_fangwutuoguan);
		Activity post = Host.next();
		// An empty mobile must be refused by the commit before anything is sent.
		fill(post, "金桥新村朝南两房", "金桥新村", "");
		Host.click(post, R.id.btn_fangwutuoguan_commit);
		assertEquals("联系电话不能为空", Host.toast());
		fill(post, "金桥新村朝南两房", "金桥新村", "13800138000");
		// Clears the earlier toast so waitForToast returns the one this commit shows.
		ShadowToast.reset();
		Host.click(post, R.id.btn_fangwutuoguan_commit);
		assertEquals("发布成功，等待审核", Host.waitForToast());
		// The posting screen must have finished; its result goes back to the list, whose first row
		// must become the new listing.
		back(post, fangwu);
		waitForFirstRow(fangwu, R.id.lv_fangwufuwu, "金桥新村朝南两房");

		Host.click(fangwu, R.id.btn_qiuzuqiugou);
		Activity wish = Host.next();
		// The wish form opens with its first type option labelled 求租.
		assertEquals("求租", ((TextView) wish.findViewById(R.id.rb_fangwutuoguan_types0)).getText().toString());
		fill(wish, "求租碧水湾三房", "碧水湾", "13800138000");
		Host.click(wish, R.id.btn_fangwutuoguan_commit);
		back(wish, fangwu);
		Activity mine = myListings(R.id.qiuzhuqiugou);
		waitForFirstRow(mine, R.id.pull_refresh_listview_wofabufangyuan, "求租碧水湾三房");
	}

	@Test
	public void editOnesListingThenDeleteIt() throws Exception {
		Backend.restart();
		Activity mine = myListings(R.id.fangyuan);
		waitForFirstRow(mine, R.id.pull_refresh_listview_wofabufangyuan, "阳光花园两房出租，拎包入住");
		ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.pull_refresh_listview_wofabufangyuan))
				.getRefreshableView();
		// Position 1 is the first listing after the single header.
		lv.performItemClick(null, 1, 1);
		Activity edit = Host.next();
		// The edit form opens filled from the listing, price 4500.
		assertEquals("4500", ((EditText) edit.findViewById(R.id.et_fangwutuoguan_price)).getText().toString());
		((EditText) edit.findViewById(R.id.et_fangwutuoguan_title)).setText("阳光花园两房出租，可议价");
		ShadowToast.reset();
		Host.click(edit, R.id.btn_fangwutuoguan_commit);
		assertEquals("修改成功", Host.waitForToast());
		// back on the list, which shows again (onResume)
		((Instrumentation) ReflectionHelpers.getField(mine, "mInstrumentation")).callActivityOnResume(mine);
		waitForFirstRow(mine, R.id.pull_refresh_listview_wofabufangyuan, "阳光花园两房出租，可议价");

		// Scrolls position 1 into view so it has a child view; its child index is position minus
		// the first visible position.
		lv.setSelection(1);
		Host.pump(100);
		View row = lv.getChildAt(1 - lv.getFirstVisiblePosition());
		assertTrue(row.performLongClick());
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Chooses the first long-press menu item, then confirms the dialog that follows.
		menu.getListView().performItemClick(null, 0, 0);
		Host.pump(50);
		ShadowToast.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("删除成功", Host.waitForToast());
		// With the edited listing deleted, 阳光花园一房出租 becomes the first row.
		waitForFirstRow(mine, R.id.pull_refresh_listview_wofabufangyuan, "阳光花园一房出租");
	}

	@Test
	public void myListingsPageOnAgainAfterARefresh() throws Exception {
		Backend b = Backend.restart();
		WoFaBuDeFangYuanActivity mine = (WoFaBuDeFangYuanActivity) myListings(R.id.fangyuan);
		waitForFirstRow(mine, R.id.pull_refresh_listview_wofabufangyuan, "阳光花园两房出租，拎包入住");
		PullToRefreshListView ptr = (PullToRefreshListView) mine.findViewById(R.id.pull_refresh_listview_wofabufangyuan);
		ListView lv = ptr.getRefreshableView();
		// The first call loads the next page, which comes back empty; the second call then shows
		// 没有更多了.
		mine.onScrollStateChanged(lv, 0); // the next page is empty
		Host.pump(500);
		ShadowToast.reset();
		mine.onScrollStateChanged(lv, 0);
		assertEquals("没有更多了", Host.toast());
		// Adds ten copies of 7001 with ids "720" to "729".
		for (int k = 0; k < 10; k++) {
			JsonObject more = b.find("houses", "id", "7001").deepCopy();
			more.addProperty("id", "72" + k);
			b.list("houses").add(more);
		}
		((PullToRefreshBase.OnRefreshListener<ListView>) ReflectionHelpers.getField(ptr, "mOnRefreshListener")).onRefresh(ptr);
		final HouseAdapter rows = rows(mine, R.id.pull_refresh_listview_wofabufangyuan, 10);
		// Selecting the last row puts the list at its bottom before paging is asked for again.
		lv.setSelection(lv.getCount() - 1);
		Host.pump(100);
		mine.onScrollStateChanged(lv, 0);
		assertTrue(Host.waitFor(new Host.Condition() {
			public boolean met() {
				// 12 rows means a further page still loads after the refresh, despite the earlier
				// end-of-list toast.
				return rows.getCount() == 12;
			}
		}));
	}

	@Test
	public void myListingsWhenTheServerAnswersAnErrorPage() throws Exception {
		Backend.restart();
		// House/myhouse answers an error page; the restart in finally removes that answer for
		// later tests.
		Host.errorPage("House/myhouse");
		try {
			myListings(R.id.fangyuan);
			assertEquals("获取数据失败", Host.waitForToast());
		} finally {
			Backend.restart();
		}
	}

	@Test
	public void newBuildingInTheHeaderAndBookingAViewing() throws Exception {
		final Activity fangwu = houses();
		final ViewPager banner = (ViewPager) fangwu.findViewById(R.id.view_pager_fw);
		// Waits until the banner ViewPager has made a page for a new building.
		assertTrue(Host.waitFor(new Host.Condition() {
			public boolean met() {
				return banner.getChildCount() > 0;
			}
		}));
		banner.getChildAt(0).performClick();
		Activity build = Host.next();
		assertTrue(build instanceof NewBuildInfoActivity);
		Host.clickText(build, "预约看房");
		// The booking form is the root view of the dialog field found first.
		View form = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.newbuild_kanfang_et_name).getRootView();
		((EditText) form.findViewById(R.id.newbuild_kanfang_et_name)).setText("张先生");
		((EditText) form.findViewById(R.id.newbuild_kanfang_et_tel)).setText("13800138000");
		form.findViewById(R.id.newbuild_btn_ok).performClick();
		// Name and phone alone are refused while the number field is empty.
		assertEquals("必填项不为空", Host.toast());
		((EditText) form.findViewById(R.id.newbuild_kanfang_et_number)).setText("2");
		ShadowToast.reset();
		form.findViewById(R.id.newbuild_btn_ok).performClick();
		assertEquals("预约成功，我们会尽快与您联系", Host.waitForToast());
	}

	private static Activity houses() {
		// Opens the house list from the home screen's entry and checks the screen type.
		Activity main = Host.home();
		Host.click(main, R.id.ll_shouye_fangwufuwu);
		Activity fangwu = Host.next();
		assertTrue(fangwu instanceof FangWuFuWuActivity);
		return fangwu;
	}

	private static Activity myListings(int entry) {
		Activity main = Host.home();
		// Opens the side menu with the left top button, then the given menu entry.
		Host.click(main, R.id.public_top_main_bar_left_btn);
		Host.click(main, entry);
		Activity mine = Host.next();
		assertTrue(mine instanceof WoFaBuDeFangYuanActivity);
		return mine;
	}

	/** The list's rows, once it holds at least this many. */
	private static HouseAdapter rows(final Activity a, final int list, final int least) {
		// A one-slot array lets the anonymous Condition hand the adapter out.
		final HouseAdapter[] found = new HouseAdapter[1];
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
				if (lv.getAdapter() instanceof HeaderViewListAdapter
						&& ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() instanceof HouseAdapter) {
					found[0] = (HouseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
				}
				// The waitFor result is not asserted, so after a timeout the adapter is still
				// returned if one was found, even with fewer rows than least.
				return found[0] != null && found[0].getCount() >= least;
			}
		});
		assertNotNull(found[0]);
		return found[0];
	}

	/** Waits until the list's first row has this title (null: the list shows no rows). */
	private static void waitForFirstRow(final Activity a, final int list, final String title) {
		assertTrue(Host.waitFor(new Host.Condition() {
			public boolean met() {
				ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
				HeaderViewListAdapter all = (HeaderViewListAdapter) lv.getAdapter();
				// A missing adapter or zero rows counts as met only when no title is expected.
				if (all == null || all.getWrappedAdapter() == null || all.getWrappedAdapter().getCount() == 0) {
					return title == null;
				}
				return title != null && title.equals(((HouseEntity) all.getWrappedAdapter().getItem(0)).getTitle());
			}
		}));
	}

	private static boolean hasType(HouseAdapter rows, String types) {
		for (int k = 0; k < rows.getCount(); k++) {
			if (types.equals(((HouseEntity) rows.getItem(k)).getTypes())) {
				return true;
			}
		}
		return false;
	}

	private static void fill(Activity a, String title, String xiaoqu, String mobile) {
		// ids and values are parallel arrays; the same room, hall, bathroom, area and price go
		// into every form.
		int[] ids = {R.id.et_fangwutuoguan_title, R.id.et_fangwutuoguan_xiaoqu, R.id.et_fangwutuoguan_room,
				R.id.et_fangwutuoguan_hall, R.id.et_fangwutuoguan_wei, R.id.et_fangwutuoguan_area,
				R.id.et_fangwutuoguan_price, R.id.et_fangwutuoguan_mobile};
		String[] values = {title, xiaoqu, "2", "1", "1", "75", "3600", mobile};
		for (int k = 0; k < ids.length; k++) {
			((EditText) a.findViewById(ids[k])).setText(values[k]);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Hands the finished screen's result to the screen that started it, as the system does. */
	private static void back(Activity from, Activity to) {
		// The screen must have called finish; receiveResult pairs its start intent with the result
		// code and data it set.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
