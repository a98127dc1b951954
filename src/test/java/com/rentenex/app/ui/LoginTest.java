/*
 * Drives the splash, welcome pager and login screens under Robolectric against the local Backend,
 * which is started before each test, and checks which screen opens next and what MyPreference
 * holds afterwards. Each test opens a screen through Host, acts on its views, then reads the next
 * started activity or the latest toast. Tests that change how the backend answers restart it in a
 * finally block, so later tests get the normal replies again.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.rentenex.app.R;
import com.rentenex.app.utils.MyPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, welcome pages and login, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void firstOpenShowsWelcomePagesThenLogin() {
		Host.open(GotoActivity.class, null);
		Activity welcome = Host.next();
		assertTrue(welcome instanceof WelcomePageActivity);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welcome_page);
		// Jumps the pager straight to its last page, the one the text click below is aimed at,
		// instead of swiping through every page.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		Host.clickText(welcome, "立即体验");
		assertTrue(Host.next() instanceof LoginActivity);
		// Leaving the welcome pages stores first-open as 1. The splash tests save 1 themselves so
		// that the welcome pages are skipped.
		assertEquals(1, MyPreference.getInstance(welcome).getFirstOpen());
	}

	@Test
	public void seededResidentLogsIn() {
		// Host.home ends on MainActivity; the eid saved by that login is "1".
		assertTrue(Host.home() instanceof MainActivity);
		assertEquals("1", MyPreference.getInstance(RuntimeEnvironment.getApplication()).getEid());
	}

	@Test
	public void wrongPasswordShowsTheBackendsMessage() {
		assertEquals("用户名或密码错误", refused("13800138000", "654321"));
	}

	@Test
	public void malformedPhoneIsRefused() {
		assertEquals("请输入正确的手机号！", refused("1380013", "123456"));
	}

	/** Logs in from the login screen; gives the toast shown, once it is clear that no screen opens. */
	static String refused(String phone, String password) {
		Activity login = Host.open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_username)).setText(phone);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		Host.click(login, R.id.btn_login);
		String toast = Host.waitForToast();
		// The extra 300 ms gives a late screen start time to be queued, so the null check means
		// that no screen opened rather than that none had opened yet.
		Host.pump(300);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		return toast;
	}

	@Test
	public void splashLogsInWithTheSavedUser() {
		MyPreference pref = MyPreference.getInstance(RuntimeEnvironment.getApplication());
		// With first-open at 1 and a saved user and password, the splash logs in by itself rather
		// than showing the welcome pages.
		pref.saveFirstOpen(1);
		pref.saveUserid("13800138000");
		pref.savePassWord("123456");
		Host.open(GotoActivity.class, null);
		assertTrue(Host.next() instanceof MainActivity);
	}

	@Test
	public void splashGoesToLoginWhenTheLoginReplyIsNoJson() throws Exception {
		MyPreference pref = MyPreference.getInstance(RuntimeEnvironment.getApplication());
		pref.saveFirstOpen(1);
		pref.saveUserid("13800138000");
		pref.savePassWord("123456");
		// An error page for Member/login2 makes the splash's login reply unreadable as JSON. The
		// splash must then fall back to LoginActivity. The restart in finally restores the normal
		// reply even when the assertion fails.
		Host.errorPage("Member/login2");
		try {
			Host.open(GotoActivity.class, null);
			assertTrue(Host.next() instanceof LoginActivity);
		} finally {
			Backend.restart();
		}
	}
}
