/*
 * Drives the app through Robolectric from the home screen into three places: the my-houses grid,
 * the household accounts list and the settings screen. Each test checks what the screen shows and
 * what a tap stores or removes. Every test starts the backend first, and the two tests that depend
 * on its seeded houses and members also call Backend.restart before opening the home. The members
 * helper unwraps the list's adapter and polls until it is the app's ZhangHaoListAdapter. The
 * removal test uses it twice, before and after reopening the screen.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentenex.app.R;
import com.rentenex.app.adapter.ZhangHaoListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.Host;

import static com.rentenex.app.ui.RegistrationTest.pref;
import static com.rentenex.app.ui.RegistrationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My houses, household accounts and settings, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	@Before
	public void backend() throws Exception {
		// Runs before every test, so each one reaches a running backend; the settings test relies
		// on this alone and does not restart it.
		Backend.start();
	}

	@Test
	public void switchingHouseShowsThatEstatesHome() throws Exception {
		Backend.restart();
		Activity main = Host.home();
		Host.click(main, R.id.wodefangwu);
		Activity houses = Host.next();
		final GridView grid = ((PullToRefreshGridView) houses.findViewById(R.id.pull_refresh_gridview))
				.getRefreshableView();
		// The grid gets its adapter only once the houses answer is handled, so the count and row
		// checks below must wait for it.
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return grid.getAdapter() != null;
			}
		});
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is the second house; getView with a null convertView builds that row from the
		// adapter's data, and performItemClick with position 1 and id 1 picks that house as a tap
		// would.
		View second = grid.getAdapter().getView(1, null, grid);
		assertTrue(Host.withText(second, "翠湖苑") != null);
		grid.performItemClick(second, 1, 1);
		Activity home = Host.next();
		assertTrue(home instanceof MainActivity);
		// Choosing a house opens a new home screen titled with that estate and saves its eid and
		// hid in the preferences that pref() reads.
		assertEquals("翠湖苑", text(home, R.id.public_top_main_bar_title));
		assertEquals("2", pref().getEid());
		assertEquals("31", pref().getHid());
	}

	@Test
	public void ownerRemovesAHouseholdMember() throws Exception {
		Backend.restart();
		Activity main = Host.home();
		Host.click(main, R.id.zhanghaoguanli);
		ZhangHaoListAdapter members = members(Host.next());
		assertEquals(2, members.getCount());
		// Row 0 is the owner's own account, whose delete button is hidden, so only other members'
		// rows can be removed.
		View owner = members.getView(0, null, null);
		assertEquals(View.GONE, owner.findViewById(R.id.btn_zhanghaoguanli_finish).getVisibility());
		View other = members.getView(1, null, null);
		assertTrue(Host.withText(other, "13900139000") != null);
		// The delete request goes to the backend, and after the success toast the adapter drops
		// the row, here from 2 rows to 1.
		other.findViewById(R.id.btn_zhanghaoguanli_finish).performClick();
		assertEquals("删除成功", Host.waitForToast());
		assertEquals(1, members.getCount());
		// Reopening the screen loads the members anew, so a count of 1 shows that the removal
		// reached the backend and not only the adapter.
		Host.click(main, R.id.zhanghaoguanli);
		members = members(Host.next());
		assertEquals(1, members.getCount());
		assertEquals("13800138000", members.getItem(0).getUserid());
	}

	@Test
	public void settingsCheckUpdateAboutAndLogout() {
		Activity main = Host.home();
		Host.click(main, R.id.shezhi);
		Activity settings = Host.next();
		Host.click(settings, R.id.ll_setup_gengxin);
		assertEquals("您已经是最新版本了", Host.toast());
		Host.click(settings, R.id.ll_setup_guanyu);
		assertTrue(Host.next() instanceof GuanYuWoMenActivity);
		Host.click(settings, R.id.btn_finish);
		Activity login = Host.next();
		assertTrue(login instanceof LoginActivity);
		assertEquals("13800138000", RegistrationTest.text(login, R.id.et_username));
		assertNull(pref().getPassWord());
		Host.open(GotoActivity.class, null);
		assertTrue(Host.next() instanceof LoginActivity);
	}

	/** The household members the accounts screen lists, once they have arrived. */
	private static ZhangHaoListAdapter members(Activity accounts) {
		final ListView list = ((PullToRefreshListView) accounts.findViewById(R.id.lv_zhanghaoguanli))
				.getRefreshableView();
		// A one-element array lets the anonymous Condition hand the adapter out, because it can
		// only write through a final reference.
		final ZhangHaoListAdapter[] found = new ZhangHaoListAdapter[1];
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				ListAdapter adapter = list.getAdapter();
				// The pull-to-refresh list may wrap the app's adapter in a WrapperListAdapter for
				// its extra rows, so the wrapper is peeled off before the type check.
				if (adapter instanceof WrapperListAdapter) {
					adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
				}
				// found[0] is set again on every poll, so an adapter of another type leaves it
				// null and the wait goes on.
				found[0] = adapter instanceof ZhangHaoListAdapter ? (ZhangHaoListAdapter) adapter : null;
				return found[0] != null;
			}
		});
		return found[0];
	}
}
