/*
 * Covers the home screen and its sliding menu. It checks the latest notice, post and house titles
 * with their dates, the weather and weekday, rotating banners and their dots, pull-to-refresh,
 * daily sign-in, dialling and back-to-exit. It also checks that each entry starts its screen, and
 * covers visitor mode, nickname and avatar changes, and the service survey shown after one login.
 * Tests that change seeded data call Backend.restart, then read or alter that data through
 * Backend's list and find before or after driving the UI. The static helpers join view texts, wait
 * for a text or a new toast, read the next started intent and compare clicked views with the
 * screens they start. pickAvatar runs the pick-then-crop result chain by hand.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rentenex.app.R;
import com.rentenex.app.entity.NewBuildEntity;
import com.rentenex.app.fragment.FragmentShouyeMain;
import com.rentenex.app.utils.MyPreference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowProcess;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import backend.Backend;
import backend.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screen, sliding menu and service survey, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void backend() throws Exception {
		// Runs before every test, so tests that neither restart nor change data share whatever
		// state the backend holds.
		Backend.start();
	}

	/** Leaves the seed for the test classes after this one. */
	@AfterClass
	public static void seed() throws Exception {
		Backend.restart();
	}

	/** The texts of these views, joined by spaces. */
	static String texts(Activity a, int... ids) {
		String all = "";
		for (int id : ids) {
			// A space goes between texts but not before the first; two views showing A and B give
			// "A B".
			all += (all.length() > 0 ? " " : "") + ((TextView) a.findViewById(id)).getText();
		}
		return all;
	}

	static void waitText(final Activity a, final int id, final String text) {
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return texts(a, id).equals(text);
			}
		});
		// The result of the wait is ignored; the assertion afterwards reports the text actually
		// shown if it never matched.
		assertEquals(text, texts(a, id));
	}

	static String waitNewToast(final String old) {
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				// Polls until the current toast differs from old, so a new toast with the same
				// text as old would not end the wait.
				return !old.equals(Host.toast());
			}
		});
		return Host.toast();
	}

	/** The next intent the app started (its screen is not opened). */
	static Intent intent() {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start;
		// it gives null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Clicks each view in turn; each starts the screen of the same place. */
	static void opens(Activity a, int[] ids, Class<?>... screens) {
		for (int k = 0; k < ids.length; k++) {
			Host.click(a, ids[k]);
			// With fewer screens than ids, the last screen counts for the rest: visitor mode
			// passes one class for eleven views.
			assertEquals(screens[Math.min(k, screens.length - 1)].getName(), intent().getComponent().getClassName());
		}
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	static int dot(LinearLayout dots, int k) {
		// k wraps by the number of dots, so a pager item past the last dot maps back to the first
		// one.
		return shadowOf(dots.getChildAt(k % dots.getChildCount()).getBackground()).getCreatedFromResId();
	}

	/**
	 * Builds a small seeded entry for estate 1 whose addtime is a string of epoch seconds.
	 */
	static JsonObject entry(String title, long seconds) {
		JsonObject o = new JsonObject();
		o.addProperty("eid", "1");
		o.addProperty("title", title);
		o.addProperty("addtime", String.valueOf(seconds));
		return o;
	}

	@Test
	public void homeShowsWeatherWeekdayAndLatestTitles() throws Exception {
		Backend b = Backend.restart();
		long now = System.currentTimeMillis() / 1000;
		// Each list gets an entry dated now, so these become the newest titles and each date shows
		// as today's MM-dd.
		b.list("notices").add(entry("电梯年检通知", now));
		b.list("posts").add(entry("谁家的猫走丢了", now));
		b.list("houses").add(entry("三房整租", now));
		Activity main = Host.home();
		waitText(main, R.id.tv_main_title_gonggao, "电梯年检通知");
		String day = new SimpleDateFormat("MM-dd").format(new Date(now * 1000));
		assertEquals("电梯年检通知 " + day + " 谁家的猫走丢了 " + day + " 三房整租 " + day, texts(main,
				R.id.tv_main_title_gonggao, R.id.tv_main_time_gonggao, R.id.tv_main_title_yezhu,
				R.id.tv_main_time_yezhu, R.id.tv_main_title_fangwu, R.id.tv_main_time_fangwu));
		waitText(main, R.id.tv_shouye_weather_city, "上海");
		String[] days = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one into days.
		assertEquals("多云 18℃~25℃ " + days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1],
				texts(main, R.id.tv_shouye_weather_tianqi, R.id.tv_shouye_weather_wendu, R.id.tv_shouye_weather_day));
	}

	@Test
	public void bannersTurnAndTheirDotsFollow() throws Exception {
		Activity main = Host.home();
		final LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_circle_group);
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return dots.getChildCount() > 0;
			}
		});
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		// One dot is expected per banner in the pager adapter's list.
		assertEquals(((FragmentShouyeMain.MyPagerAdapter) pager.getAdapter()).list.size(), dots.getChildCount());
		int first = pager.getCurrentItem();
		assertEquals(R.drawable.point_f, dot(dots, first));
		// Moving the main looper's clock on by 4100 ms is expected to turn the pager by exactly
		// one item and move the highlighted dot with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		assertEquals(first + 1, pager.getCurrentItem());
		assertEquals(R.drawable.point_f, dot(dots, first + 1));
		assertEquals(R.drawable.point_n, dot(dots, first));
	}

	@Test
	public void pullToRefreshReloads() throws Exception {
		Backend b = Backend.restart();
		Activity main = Host.home();
		waitText(main, R.id.tv_shouye_weather_wendu, "18℃~25℃");
		// The temperature is changed in the backend after the first load, so only a reload can
		// show the new value.
		b.find("weather", "city", "上海").addProperty("temperature", "20℃~28℃");
		PullToRefreshScrollView pull = (PullToRefreshScrollView) main.findViewById(R.id.pull_refresh_scrollview);
		// A drag from y 50 down to 700 in 10-pixel moves pulls the scroll view far enough that
		// releasing starts a refresh.
		touch(pull, MotionEvent.ACTION_DOWN, 100, 50);
		for (int y = 60; y <= 700; y += 10) {
			touch(pull, MotionEvent.ACTION_MOVE, 100, y);
		}
		touch(pull, MotionEvent.ACTION_UP, 100, 700);
		assertTrue(pull.isRefreshing());
		waitText(main, R.id.tv_shouye_weather_wendu, "20℃~28℃");
		// After the new answer is shown, the refresh indicator must end within a short pump.
		Host.pump(300);
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void signingInTwiceGivesPointsThenRefusal() throws Exception {
		Backend.restart();
		Activity main = Host.home();
		Host.click(main, R.id.iv_shouye_meiriqiandao);
		assertEquals("签到成功，获得5积分", Host.waitForToast());
		Host.click(main, R.id.iv_shouye_meiriqiandao);
		// The first toast stays the latest one, so waitNewToast is needed to see the refusal of a
		// second sign-in on the same day.
		assertEquals("今天已经签到过了，明天再来吧", waitNewToast("签到成功，获得5积分"));
		Host.click(main, R.id.public_top_main_bar_left_btn);
		// The menu's points show the 5 gained from the first sign-in.
		waitText(main, R.id.tv_jifen, "5");
	}

	@Test
	public void phoneButtonDialsTheEstate() {
		Host.click(Host.home(), R.id.public_top_main_bar_right_btn);
		Intent dial = intent();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:02150001234"), dial.getData());
	}

	@Test
	public void backTwiceExits() {
		Activity main = Host.home();
		// The first back press only warns with a toast; the second finishes the activity and kills
		// the process, which ShadowProcess records.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出巧管家", Host.toast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void homeEntriesOpenTheirScreens() throws Exception {
		Activity main = Host.home();
		opens(main, new int[] { R.id.iv_shouye_etongxing, R.id.iv_shouye_shenghuofuwu, R.id.iv_shouye_huanyingzhaocha,
				R.id.ll_shouye_wuyegonggao, R.id.ll_shouye_fangwufuwu, R.id.ll_shouye_woyaofuwu,
				R.id.ll_shouye_yezhuzhijia, R.id.ll_shouye_zhangdan }, FangKeErWerMaActivity.class,
				ShengHuoMainActivity.class, ZhaoChaActivity.class, WuYeGongGaoActivity.class, FangWuFuWuActivity.class,
				WoDeShenQingActivity.class, YeZhuZhiJiaActivity.class, ZhangDanJiaoHuiActivity.class);
		final ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return pager.getAdapter() != null;
			}
		});
		FragmentShouyeMain.MyPagerAdapter banners = (FragmentShouyeMain.MyPagerAdapter) pager.getAdapter();
		// The expected id is the first seeded new build, which a banner of plate build passes on
		// as the newBuild extra.
		String build = Backend.start().list("newbuilds").get(0).getAsJsonObject().get("id").getAsString();
		for (int k = 0; k < banners.list.size(); k++) {
			String plate = banners.list.get(k).getPlate();
			// instantiateItem gives the banner's ImageView, whose click starts the intent read
			// below.
			final ImageView banner = (ImageView) banners.instantiateItem(pager, k);
			// its picture arrives from the backend
			assertTrue(Host.waitFor(new Host.Condition() {
				public boolean met() {
					return banner.getDrawable() != null;
				}
			}));
			banner.performClick();
			Intent intent = intent();
			// A build banner opens the new build and an index banner opens its own url; banners
			// with other plates are only clicked.
			if (plate.equals("build")) {
				assertEquals(build, ((NewBuildEntity) intent.getSerializableExtra("newBuild")).getId());
			} else if (plate.equals("index")) {
				assertEquals(banners.list.get(k).getUrl(), intent.getStringExtra("url"));
			}
		}
	}

	/** A visitor: what the estate-choosing screens (registration area) store, then the home. */
	@Test
	public void visitorIsSentToLogin() {
		// MainActivity is opened directly instead of through Host.home, with only an estate and
		// the visitor flag saved, so every entry needing an account must send the user to login.
		MyPreference pref = MyPreference.getInstance(RuntimeEnvironment.getApplication());
		pref.saveEid("1");
		pref.saveEName("阳光花园");
		pref.saveIsYouKe(true);
		Activity main = Host.open(MainActivity.class, null);
		opens(main, new int[] { R.id.iv_shouye_etongxing, R.id.iv_shouye_meiriqiandao, R.id.iv_shouye_huanyingzhaocha,
				R.id.ll_shouye_zhangdan, R.id.tv_username, R.id.iv_head_portrait, R.id.wodefangwu,
				R.id.zhanghaoguanli, R.id.fangyuan, R.id.qiuzhuqiugou, R.id.tiezi }, LoginActivity.class);
		// Notices stay open to visitors and start their own screen.
		opens(main, new int[] { R.id.ll_shouye_wuyegonggao }, WuYeGongGaoActivity.class);
	}

	@Test
	public void menuOpensWithTheMembersDataAndCloses() throws Exception {
		Backend b = Backend.restart();
		MainActivity main = (MainActivity) Host.home();
		// The address is changed after the home has loaded, so the menu must fetch member data
		// again when it opens.
		b.find("members", "id", "11").addProperty("address", "1号楼1单元102室");
		Host.click(main, R.id.public_top_main_bar_left_btn);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		waitText(main, R.id.tv_address, "1号楼1单元102室");
		assertEquals("张先生", texts(main, R.id.tv_username));
		Host.pump(400);
		View menu = main.getSlidingMenu();
		// After a 400 ms pump for the opening animation, a tap 5 pixels from the menu view's right
		// edge is expected to close the menu.
		touch(menu, MotionEvent.ACTION_DOWN, menu.getWidth() - 5, 100);
		touch(menu, MotionEvent.ACTION_UP, menu.getWidth() - 5, 100);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		// the menu button opens the menu and closes it again
		Host.click(main, R.id.public_top_main_bar_left_btn);
		Host.click(main, R.id.public_top_main_bar_left_btn);
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void buildBannerWithNoNewBuildsOpensNothing() throws Exception {
		// Replacing newbuilds with an empty array leaves a build banner nothing to open, so its
		// click must start no intent.
		Backend.restart().data.add("newbuilds", new JsonArray());
		Activity main = Host.home();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return pager.getAdapter() != null;
			}
		});
		FragmentShouyeMain.MyPagerAdapter banners = (FragmentShouyeMain.MyPagerAdapter) pager.getAdapter();
		for (int k = 0; k < banners.list.size(); k++) {
			if (banners.list.get(k).getPlate().equals("build")) {
				((View) banners.instantiateItem(pager, k)).performClick();
				assertNull(intent());
			}
		}
	}

	@Test
	public void signInAnsweredAfterTheHomeIsLeftShowsNothing() throws Exception {
		final Backend b = Backend.restart();
		MainActivity main = (MainActivity) Host.home();
		// The sign-in is sent, then the home fragment is swapped out at once;
		// executePendingTransactions makes the swap happen before the answer can arrive.
		main.findViewById(R.id.iv_shouye_meiriqiandao).performClick();
		main.switchContent(new Fragment(), "设置", View.GONE, 0, "", 0);
		main.getSupportFragmentManager().executePendingTransactions();
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				// Waits until the backend's signins list holds two entries, taken as the request
				// having been handled.
				return b.list("signins").size() == 2;
			}
		});
		Host.pump(300);
		// With the fragment gone, no toast may follow the answer.
		assertNull(Host.toast());
	}

	@Test
	public void menuEntriesOpenTheirScreens() {
		Activity main = Host.home();
		Host.click(main, R.id.public_top_main_bar_left_btn);
		opens(main, new int[] { R.id.tv_username, R.id.wodefangwu, R.id.zhanghaoguanli, R.id.jifenduihuan,
				R.id.jifengonglue, R.id.fangyuan, R.id.qiuzhuqiugou, R.id.tiezi, R.id.shezhi },
				ChangeNameActivity.class, MyHouseActivity.class, ZhangHaoGuanLiActivity.class,
				JiFenDuiHuanActivity.class, JiaZhaoYeFuWuActivity.class, WoFaBuDeFangYuanActivity.class,
				WoFaBuDeFangYuanActivity.class, YeZhuZhiJiaActivity.class, SetMainActivity.class);
	}

	@Test
	public void avatarFromAPickedPicture() throws Exception {
		Backend b = Backend.restart();
		assertEquals("修改成功", pickAvatar());
		// The avatar path saved on member 11 must name an upload that the backend stored with
		// content.
		String path = b.find("members", "id", "11").get("m_comface").getAsString();
		assertTrue(b.stored.get("/" + path).length > 0);
	}

	/** Picks a picture for the avatar from the menu, crops it, and gives the toast the upload shows. */
	static String pickAvatar() {
		Activity main = Host.home();
		Host.click(main, R.id.public_top_main_bar_left_btn);
		Host.click(main, R.id.iv_head_portrait);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		// Choosing the photo entry starts an ACTION_PICK; the result starts a crop of the same
		// URI, and the crop's result carries a 32 by 32 bitmap in its data extra for upload.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(picked, crop.getData());
		Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		return Host.waitForToast();
	}

	@Test
	public void emptyBannerAndSurveyListsAndAnUnreadablePassCrashNothing() throws Exception {
		// Empty banner and survey lists and an error page for the pass code are served; the home
		// must still load, and the pass screen must show a failure message.
		LifeTest.answer("Advert/getlist", "{\"status\":\"0\",\"advList\":[]}", null);
		LifeTest.answer("Research/index", "{\"status\":1,\"list\":[]}", null);
		Host.errorPage("System/createQRcode");
		try {
			Activity main = Host.home();
			Host.pump(500);
			Host.click(main, R.id.iv_shouye_etongxing);
			Activity pass = Host.next();
			((EditText) pass.findViewById(R.id.ed_publish_content)).setText("朋友来访");
			Host.click(pass, R.id.ll_erweima_shengcheng);
			assertEquals("数据获取失败", RegistrationTest.shows("数据获取失败"));
		} finally {
			Backend.restart();
		}
	}

	@Test
	public void nicknameAndAvatarRepliesThatAreNoJsonShowAFailure() throws Exception {
		// Error pages for both the nickname and the avatar updates lead to the 修改失败 toast in both
		// flows.
		Host.errorPage("Member/update2");
		Host.errorPage("Member/comfaceupdate");
		try {
			assertEquals("修改失败", pickAvatar());
			// Clearing the recorded toasts keeps the avatar failure from answering the nickname
			// wait.
			ShadowToast.reset();
			Activity main = Host.home();
			Host.click(main, R.id.public_top_main_bar_left_btn);
			Host.click(main, R.id.tv_username);
			Activity change = Host.next();
			((EditText) change.findViewById(R.id.ed_mine_notifation_public_small)).setText("小张");
			Host.click(change, R.id.public_top_bar_right_btn);
			assertEquals("修改失败", Host.waitForToast());
			// A failed change leaves the nickname screen open.
			assertFalse(change.isFinishing());
		} finally {
			Backend.restart();
		}
	}

	@Test
	public void nicknameChangedShowsInTheMenu() throws Exception {
		Backend.restart();
		Activity main = Host.home();
		Host.click(main, R.id.public_top_main_bar_left_btn);
		Host.click(main, R.id.tv_username);
		Activity change = Host.next();
		EditText name = (EditText) change.findViewById(R.id.ed_mine_notifation_public_small);
		// The field keeps six characters, so the seventh typed is cut, and the counter shows none
		// left.
		name.setText("快乐的张先生家");
		assertEquals("快乐的张先生 还可输入0个字", name.getText() + " " + texts(change, R.id.tv_mine_notifation_public_small_input));
		Host.click(change, R.id.public_top_bar_right_btn);
		assertEquals("修改成功", Host.waitForToast());
		assertTrue(change.isFinishing());
		// After the screen closes, the menu shows the saved nickname.
		waitText(main, R.id.tv_username, "快乐的张先生");
	}

	@Test
	public void surveyOpensAfterLoginAndTakesALikeAndARating() throws Exception {
		Backend b = Backend.restart();
		// This account's login leads straight to the survey screen instead of the home.
		Host.login("13200132000", "123456");
		Activity survey = Host.next();
		assertEquals("您对本月物业保洁服务满意吗？", texts(survey, R.id.service_intg_question_tv));
		Host.click(survey, R.id.service_intg_zan_btn);
		assertEquals("点赞成功，已有5位业主点赞！", Host.waitForToast());
		JsonObject question = b.find("research", "id", "801");
		// The like raised the question's zan count in the backend to 5, the number the toast
		// reports.
		assertEquals(5, question.get("zan").getAsInt());
		Host.click(survey, R.id.service_intg_pinglun_btn);
		assertEquals(View.VISIBLE, survey.findViewById(R.id.service_intg_comment_content_ll).getVisibility());
		// Submitting with no text is refused with a toast, and the survey stays open.
		Host.click(survey, R.id.service_intg_submit_btn);
		assertEquals("请填写您的意见", waitNewToast("点赞成功，已有5位业主点赞！"));
		assertFalse(survey.isFinishing());
		Host.click(survey, R.id.service_intg_radiobutton_1);
		((EditText) survey.findViewById(R.id.service_intg_pinglun_content_et)).setText("楼道要多打扫");
		Host.click(survey, R.id.service_intg_submit_btn);
		assertEquals("感谢您的评价", waitNewToast("请填写您的意见"));
		assertTrue(survey.isFinishing());
		// The stored comment carries the user id, assess 0 for the first radio button and the
		// typed text, in that key order.
		assertEquals("{\"userid\":\"13200132000\",\"assess\":\"0\",\"comment\":\"楼道要多打扫\"}",
				question.getAsJsonArray("comments").get(0).toString());
	}
}
