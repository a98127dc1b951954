package com.rentenex.app.ui;

import android.app.Activity;
import android.support.v4.view.ViewPager;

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
import static org.junit.Assert.assertTrue;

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
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		Host.clickText(welcome, "立即体验");
		assertTrue(Host.next() instanceof LoginActivity);
		assertEquals(1, MyPreference.getInstance(welcome).getFirstOpen());
	}

	@Test
	public void seededResidentLogsIn() {
		assertTrue(Host.home() instanceof MainActivity);
		assertEquals("1", MyPreference.getInstance(RuntimeEnvironment.getApplication()).getEid());
	}

	@Test
	public void wrongPasswordShowsTheBackendsMessage() {
		Host.login("13800138000", "654321");
		assertEquals("用户名或密码错误", Host.waitForToast());
	}

	@Test
	public void malformedPhoneIsRefused() {
		Host.login("1380013", "123456");
		assertEquals("请输入正确的手机号！", Host.toast());
	}

	@Test
	public void splashLogsInWithTheSavedUser() {
		MyPreference pref = MyPreference.getInstance(RuntimeEnvironment.getApplication());
		pref.saveFirstOpen(1);
		pref.saveUserid("13800138000");
		pref.savePassWord("123456");
		Host.open(GotoActivity.class, null);
		assertTrue(Host.next() instanceof MainActivity);
	}
}
