/*
 * Walks visitor entry, three-step registration, the owner-phone property check and password reset
 * under Robolectric against the Backend. Flows move between screens with choose, which clicks a
 * row on a list screen. code reads the verification code the Backend recorded for a phone in its
 * data under "codes". Each code check is first tried with "0" to see the refusal, then with the
 * recorded code. Tests that create users or change passwords restart the backend so that earlier
 * tests leave no trace.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Visitor entry, registration, property check and password reset, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Before
	public void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void visitorPicksCityAndCommunityAndGetsThatEstatesHome() {
		Activity login = Host.open(LoginActivity.class, null);
		// tv_login enters as a visitor. Picking a city and then a community ends on MainActivity,
		// titled with that community, with eid "2".
		Host.click(login, R.id.tv_login);
		Activity main = choose(choose(Host.next(), "上海"), "翠湖苑");
		assertTrue(main instanceof MainActivity);
		assertEquals("翠湖苑", text(main, R.id.public_top_main_bar_title));
		assertEquals("2", pref().getEid());
		Host.click(main, R.id.wodefangwu);
		// My-houses needs a login, so a visitor gets a toast and is sent to LoginActivity.
		assertEquals("您还未登录，请先登录", Host.toast());
		assertTrue(Host.next() instanceof LoginActivity);
	}

	@Test
	public void newResidentRegistersAndIsLoggedIn() throws Exception {
		Backend.restart();
		Activity login = Host.open(LoginActivity.class, null);
		Host.click(login, R.id.tv_zhuce);
		Activity house = Host.next();
		Host.click(house, R.id.btn_fangwu_next);
		assertEquals("亲，必填项不为空！", Host.toast());
		Host.click(house, R.id.et_city);
		// Four chained pickers: city, estate, building, room. The screen that follows the room
		// pick shows the chosen room in et_fanhao.
		house = choose(choose(choose(choose(Host.next(), "上海"), "阳光花园"), "1号楼"), "1单元102室");
		assertEquals("1单元102室", text(house, R.id.et_fanhao));
		Host.click(house, R.id.iv_check);
		Host.click(house, R.id.btn_fangwu_next);
		final Activity owner = Host.next();
		// The owner screen fills tv_7 once its data arrives, and the digits are only checked after
		// that. "9999" is refused; the second set of four digits passes.
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return text(owner, R.id.tv_7).length() > 0;
			}
		});
		type(owner, R.id.et_1, "9", R.id.et_2, "9", R.id.et_3, "9", R.id.et_4, "9");
		Host.click(owner, R.id.btn_next);
		assertEquals("输入有误，与房屋业主号码不符！", Host.toast());
		type(owner, R.id.et_1, "0", R.id.et_2, "1", R.id.et_3, "3", R.id.et_4, "6");
		Host.click(owner, R.id.btn_next);
		Activity account = Host.next();
		type(account, R.id.et_phone_zhanghao, "13100131000", R.id.et_nickname, "小王",
				R.id.et_pwd, "abc123", R.id.et_repwd, "abc123", R.id.et_code, "0");
		Host.click(account, R.id.btn_huoquyanzhenma);
		String code = code("13100131000");
		Host.click(account, R.id.btn_register);
		assertEquals("验证码错误", shows("验证码错误"));
		type(account, R.id.et_code, code);
		Host.click(account, R.id.btn_register);
		// A successful registration passes through LoginActivity to MainActivity. The saved room
		// id joins the building and the room, and the saved password is the new one.
		assertTrue(Host.next() instanceof LoginActivity);
		assertTrue(Host.next() instanceof MainActivity);
		assertEquals("22", pref().getHid());
		assertEquals("1号楼1单元102室", pref().getRoomId());
		assertEquals("abc123", pref().getPassWord());
	}

	@Test
	public void residentConfirmsTheOwnersPhoneAndReachesMyHouses() throws Exception {
		Backend.restart();
		Activity main = Host.login("13900139000", "123456");
		Host.click(main, R.id.wodefangwu);
		Activity check = Host.next();
		Host.click(check, R.id.btn_check);
		assertEquals("必填项不为空", Host.toast());
		Host.click(check, R.id.et_phones);
		Activity phones = Host.next();
		// The phone picker hands its choice back and starts nothing, so choose returns null.
		// receiveResult delivers the picker's result to the check screen.
		choose(phones, "13800138000");
		shadowOf(check).receiveResult(phones.getIntent(), shadowOf(phones).getResultCode(),
				shadowOf(phones).getResultIntent());
		Host.click(check, R.id.btn_yanzhenma);
		String code = code("13800138000");
		type(check, R.id.et_yanzhen, "0", R.id.et_chanquanreninfo, "李娜", R.id.et_idCard, "310101198001011234");
		Host.click(check, R.id.btn_check);
		assertEquals("验证码错误", shows("验证码错误"));
		type(check, R.id.et_yanzhen, code);
		Host.click(check, R.id.btn_check);
		// The right code with a wrong owner name still fails. With the right name the check opens
		// MyHouseActivity and isYeZhu is saved as "1".
		assertEquals("产权人信息不符", shows("产权人信息不符"));
		type(check, R.id.et_chanquanreninfo, "张伟");
		Host.click(check, R.id.btn_check);
		assertTrue(Host.next() instanceof MyHouseActivity);
		assertEquals("1", pref().getIsYeZhu());
	}

	@Test
	public void forgottenPasswordIsResetWithTheCode() throws Exception {
		Backend.restart();
		Activity login = Host.open(LoginActivity.class, null);
		Host.click(login, R.id.tv_lostpwd);
		Activity reset = Host.next();
		type(reset, R.id.et_phone, "13800138000", R.id.et_newpwd, "newpass1", R.id.et_codes, "0");
		Host.click(reset, R.id.btn_huoquyanzhenma_lost);
		String code = code("13800138000");
		Host.click(reset, R.id.btn_ok);
		assertEquals("验证码错误", shows("验证码错误"));
		type(reset, R.id.et_codes, code);
		Host.click(reset, R.id.btn_ok);
		login = Host.next();
		assertTrue(login instanceof LoginActivity);
		// After the reset, the old password is refused and the new one logs in.
		type(login, R.id.et_username, "13800138000", R.id.et_pwd, "123456");
		Host.click(login, R.id.btn_login);
		assertEquals("用户名或密码错误", shows("用户名或密码错误"));
		assertTrue(Host.login("13800138000", "newpass1") instanceof MainActivity);
	}

	/** Waits for the list of a choosing screen, clicks the row showing the text, gives the next screen. */
	static Activity choose(Activity screen, String text) {
		final ListView list = (ListView) screen.findViewById(R.id.lv_data);
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		// Each row view is built through getView rather than taken from the visible children, so
		// rows outside the screen can also be matched. Robolectric's peekNextStartedActivity
		// leaves the intent queued, so Host.next can still take it.
		for (int k = 0; k < list.getAdapter().getCount(); k++) {
			View row = list.getAdapter().getView(k, null, list);
			if (Host.withText(row, text) != null) {
				list.performItemClick(row, k, k);
				Host.pump(50);
				// a picker that hands its choice back starts nothing
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null ? null : Host.next();
			}
		}
		// The return after fail only satisfies the compiler; fail throws.
		fail("no row " + text);
		return null;
	}

	/** Waits for the screen to show this toast; gives the latest toast. */
	static String shows(final String toast) {
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return toast.equals(Host.toast());
			}
		});
		return Host.toast();
	}

	/** The code the stand-in issued for the phone, once it has. */
	static String code(final String phone) throws Exception {
		// Polls the data of the instance that start returns until a code exists for this phone.
		// The 100 ms pump then lets the app handle the reply before the test types.
		final Backend b = Backend.start();
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return b.data.has("codes") && b.data.getAsJsonObject("codes").has(phone);
			}
		});
		Host.pump(100);
		return b.data.getAsJsonObject("codes").get(phone).getAsString();
	}

	static void type(Activity screen, Object... idsAndTexts) {
		// Arguments alternate view id and text. An odd count fails with an index out of range on
		// the last id.
		for (int k = 0; k < idsAndTexts.length; k += 2) {
			((EditText) screen.findViewById((Integer) idsAndTexts[k])).setText((String) idsAndTexts[k + 1]);
		}
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static MyPreference pref() {
		return MyPreference.getInstance(RuntimeEnvironment.getApplication());
	}
}
