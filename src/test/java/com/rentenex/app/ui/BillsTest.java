/*
 * Checks the bills screens: this month's total and paid state, and the year and month wheel
 * pickers that choose another month. It also checks the list of a month's fee items, the payment
 * web page and the return from it, and what shows when a month has no fees or nothing is owed. The
 * bills helper opens the screen from home and polls until the total is filled and the pay button
 * has a listener. The pick helper opens a dialog, turns its WheelView to a value and confirms. The
 * details helper waits for the top loading spinner to hide before the month's ListView is read.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.widget.datedialog.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import backend.Backend;
import backend.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bills from the SOAP service, the month pickers, a month's details and paying the arrears. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

	@Before
	public void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void thisMonthsBillAndItsItems() {
		Activity bills = bills(Host.home());
		// The title comes from the device clock, so the expected text is formatted the same way; a
		// date in June 2026 gives 2026年06月份账单.
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()) + "份账单", text(bills, R.id.tv_zhangdan));
		assertEquals("￥175.50元", text(bills, R.id.tv_totalmoney_zd));
		assertEquals("未缴清", text(bills, R.id.btn_jiaofei));
		Host.click(bills, R.id.ll_zhangdan);
		ListView items = details(Host.next());
		assertEquals(2, items.getAdapter().getCount());
		assertEquals("物业费150.00", row(items, 0, R.id.tv_info_zhandan));
		assertEquals("未缴清", row(items, 1, R.id.tv_state_zhandan));
	}

	@Test
	public void anotherMonthPickedWithThePickers() {
		Activity bills = bills(Host.home());
		// pick looks up the wheel index whose item equals the given text, so 2026 and 6 must be
		// items of those wheels.
		pick(bills, R.id.iv_year_add, R.id.wv_softinfo_year, "2026", R.id.btn_softinfo_year_sure);
		pick(bills, R.id.iv_month, R.id.wv_softinfo_month, "6", R.id.btn_softinfo_month_sure);
		// The month label is zero-padded, so picking 6 shows 06月.
		assertEquals("06月", text(bills, R.id.tv_month));
		Host.click(bills, R.id.btn_serch);
		Activity info = Host.next();
		ListView items = details(info);
		assertEquals("2026年06月份账单", text(info, R.id.public_top_bar_title));
		// The picked month's answer gives four fee rows, and the fourth is already paid.
		assertEquals(4, items.getAdapter().getCount());
		assertEquals("电梯维修分摊300.00", row(items, 3, R.id.tv_info_zhandan));
		assertEquals("已缴清", row(items, 3, R.id.tv_state_zhandan));
		assertEquals("总计：575.50", text(info, R.id.tv_totalize));
	}

	@Test
	public void monthWithNoFeesShowsNoList() {
		Activity bills = bills(Host.home());
		// With a null value the wheel stays at index 0, so the first year offered is confirmed;
		// that month is expected to have no fee rows.
		WheelView years = pick(bills, R.id.iv_year_add, R.id.wv_softinfo_year, null, R.id.btn_softinfo_year_sure);
		Host.click(bills, R.id.btn_serch);
		Activity info = Host.next();
		assertEquals(0, details(info).getAdapter().getCount());
		assertEquals(View.GONE, info.findViewById(R.id.ll_all).getVisibility());
		// The year label is the wheel's first item plus 年, which shows that the null pick was
		// applied.
		assertEquals(years.getAdapter().getItem(0) + "年", text(bills, R.id.tv_year));
	}

	@Test
	public void payOpensThePaymentPageAndBackReloads() throws Exception {
		final Activity bills = bills(Host.home());
		final String owed = text(bills, R.id.tv_qianfei);
		Host.click(bills, R.id.btn_jiao);
		Activity pay = Host.next();
		// allowed starts true, so the assertion only passes if the page's chrome client calls back
		// with allow set to false.
		final boolean[] allowed = { true };
		shadowOf((WebView) pay.findViewById(R.id.alipay_wv)).getWebChromeClient().onGeolocationPermissionsShowPrompt(
				"https://server.example:7012", new GeolocationPermissions.Callback() {
					public void invoke(String origin, boolean allow, boolean retain) {
						allowed[0] = allow;
					}
				});
		assertFalse(allowed[0]);
		String url = shadowOf((WebView) pay.findViewById(R.id.alipay_wv)).getLastLoadedUrl();
		// The loaded URL must end with a numeric trade number of at least 15 digits followed by
		// the arrears from tv_qianfei; the dot is escaped because matches takes a regex.
		assertTrue(url, url.matches(".*&WIDout_trade_no=\\d{15,}&WIDtotal_fee=" + owed.replace(".", "\\.")));
		// The URL is fetched for real, so the backend must serve the payment page; the \A
		// delimiter makes Scanner return the whole stream as one token.
		InputStream in = new URL(url).openStream();
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(page, page.contains("待付款") && page.contains("金额：" + owed + "元"));
		((TextView) bills.findViewById(R.id.tv_qianfei)).setText("");
		// After the arrears label was cleared above, the wait below can only succeed if going back
		// from payment makes the bills screen load the arrears again.
		Host.click(pay, R.id.public_top_bar_left_btn);
		assertTrue(pay.isFinishing());
		assertTrue(Host.waitFor(new Host.Condition() {
			public boolean met() {
				return owed.equals(text(bills, R.id.tv_qianfei));
			}
		}));
	}

	@Test
	public void thePlainPaymentScreenHidesItsSpinnerWhenThePageIsLoaded() {
		Activity pay = Host.open(JiaoFeiActivity.class, null);
		WebView web = (WebView) pay.findViewById(R.id.alipay_wv);
		// Reporting 100% progress through the chrome client should hide the ih_load_pb spinner
		// once the looper has run for a moment.
		assertTrue(web.getSettings().getJavaScriptEnabled());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		Host.pump(50);
		assertEquals(View.GONE, pay.findViewById(R.id.ih_load_pb).getVisibility());
	}

	@Test
	public void aMonthAnsweredWithNoRowsShowsNoList() throws Exception {
		try {
			// Every call to the service answers with an empty User_GetFeeByMonth array, so the
			// info screen gets a well-formed reply with zero rows.
			Backend.start().on("NetApp/CstService.asmx", new Backend.Handler() {
				public Object handle(Backend.Request r) {
					return "<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
							+ "<GetServiceResponse xmlns=\"http://tempuri.org/\"><GetServiceResult>{\"User_GetFeeByMonth\":[]}"
							+ "</GetServiceResult></GetServiceResponse></soap:Body></soap:Envelope>";
				}
			});
			Activity info = Host.open(ZhangDanJiaoHuiInfoActivity.class, new Intent().putExtra("zhangdan", "2026-06"));
			assertEquals(0, details(info).getAdapter().getCount());
			assertEquals(View.GONE, info.findViewById(R.id.ll_all).getVisibility());
		} finally {
			// The restart sits in finally so it runs even when an assertion fails, and the
			// empty-answer handler set above does not stay for later tests.
			Backend.restart();
		}
	}

	@Test
	public void nothingOwedIsNotPaid() {
		// This account owes nothing, so the total is 0.00 and the pay button answers with a toast
		// instead of opening payment.
		Activity bills = bills(Host.login("13600136066", "123456"));
		assertEquals("￥0.00元", text(bills, R.id.tv_totalmoney_zd));
		assertEquals("已缴清", text(bills, R.id.btn_jiaofei));
		Host.click(bills, R.id.btn_jiao);
		assertEquals("费用已缴清！", Host.toast());
	}

	/** Opens the bills from the home screen and waits for this month's total and the arrears' answer. */
	private static Activity bills(Activity main) {
		Host.click(main, R.id.ll_shouye_zhangdan);
		final Activity bills = Host.next();
		assertTrue(Host.waitFor(new Host.Condition() {
			public boolean met() {
				// Both parts are needed: the total label is filled by one answer, and the pay
				// button gets its listener only once the screen has handled the arrears.
				return text(bills, R.id.tv_totalmoney_zd).length() > 0
						&& bills.findViewById(R.id.btn_jiao).hasOnClickListeners();
			}
		}));
		return bills;
	}

	/** Turns a picker's wheel to the value (null: its first) and confirms it. */
	private static WheelView pick(Activity bills, int opener, int wheelId, String value, int sure) {
		Host.click(bills, opener);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) dialog.findViewById(wheelId);
		int k = 0;
		// k walks the wheel's items until one equals value; when value is null the loop never runs
		// and k stays 0.
		while (value != null && !value.equals(wheel.getAdapter().getItem(k))) {
			k++;
		}
		wheel.setCurrentItem(k);
		dialog.findViewById(sure).performClick();
		// The sure button must close the dialog as well as apply the pick.
		assertFalse(dialog.isShowing());
		return wheel;
	}

	/** The month's list once its answer has arrived. */
	private static ListView details(final Activity info) {
		assertTrue(Host.waitFor(new Host.Condition() {
			public boolean met() {
				// The top-bar spinner is hidden once the month's answer is handled, whether or not
				// it held rows.
				return info.findViewById(R.id.public_top_load_pb).getVisibility() == View.GONE;
			}
		}));
		return (ListView) info.findViewById(R.id.lv_zhandan);
	}

	private static String row(ListView list, int position, int id) {
		// A null convertView makes the adapter build a fresh row, so the text comes from its data
		// and not from what is on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
