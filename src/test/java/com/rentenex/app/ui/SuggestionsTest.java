/*
 * Robolectric tests that walk the consultation screens and the visitor-pass screen against a
 * Backend started before each test. Each test opens a screen with fromHome, acts through Host
 * clicks and typed text, and waits with waitRows or waitText before checking rows, toasts or the
 * next activity. The three consultation tests call Backend.restart() first, because their row
 * counts and positions assume the backend's starting suggestions. The pass test compares the code
 * the backend issued with the shown text and with what ZXing decodes from the QR image.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentenex.app.R;
import com.rentenex.app.entity.ZhaoChaInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.Host;

import static com.rentenex.app.ui.NoticesTest.drag;
import static com.rentenex.app.ui.NoticesTest.fromHome;
import static com.rentenex.app.ui.NoticesTest.waitRows;
import static com.rentenex.app.ui.NoticesTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consultations with the estate and the visitor pass, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

	private Backend backend;

	@Before
	public void backend() throws Exception {
		// Runs before every test. visitorPassDecodesToThePassIssued issues its pass on this
		// instance, while the other tests replace it with Backend.restart().
		backend = Backend.start();
	}

	@Test
	public void newConsultationShowsAtTheTop() throws Exception {
		backend = Backend.restart();
		Activity list = fromHome(R.id.iv_shouye_huanyingzhaocha);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_zhaocha)).getRefreshableView();
		waitRows(lv, 2);
		Host.click(list, R.id.public_top_bar_right_btn);
		Activity write = Host.next();
		Host.click(write, R.id.btn_zhaocha_publish_send);
		// Sending with empty content must stop at this toast. The same write screen then takes the
		// text and is sent again.
		assertEquals("内容不能为空", Host.toast());
		((EditText) write.findViewById(R.id.et_zhaocha_publish_content)).setText("楼道灯不亮了");
		Host.click(write, R.id.btn_zhaocha_publish_send);
		waitText(null, "提交成功");
		waitRows(lv, 3);
		Host.pump(100);
		// Child 0 of the refreshable view is the pull-to-refresh header, so child 1 is the top
		// row, where the new consultation must appear.
		assertNotNull(Host.withText(lv.getChildAt(1), "楼道灯不亮了"));
	}

	@Test
	public void shownRowsOpenAfterAReloadFindsNone() throws Exception {
		backend = Backend.restart();
		Activity list = fromHome(R.id.iv_shouye_huanyingzhaocha);
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.lv_zhaocha);
		ListView lv = pull.getRefreshableView();
		waitRows(lv, 2);
		// Emptying "suggestions" makes the pull-down reload come back with no rows, which brings
		// up the "暂无数据" text.
		backend.data.add("suggestions", new JsonArray());
		drag(pull, 600);
		waitText(null, "暂无数据");
		// The row shown before the reload still opens the detail screen, even though the reloaded
		// list found nothing.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertTrue(Host.next() instanceof ZhaoChaInfoActivity);
	}

	@Test
	public void followUpShowsUnderTheReplies() throws Exception {
		backend = Backend.restart();
		Activity list = fromHome(R.id.iv_shouye_huanyingzhaocha);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_zhaocha)).getRefreshableView();
		waitRows(lv, 2);
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		Activity info = Host.next();
		ListView replies = (ListView) info.findViewById(R.id.lv_zhaocha_repeat_list);
		waitRows(replies, 2);
		// The estate office's reply is adapter item 0, ahead of the other reply.
		assertEquals("物业管理处", ((ZhaoChaInfoEntity) replies.getAdapter().getItem(0)).getNickname());
		Host.click(info, R.id.iv_zhaocha_info_img);
		// The image viewer gets the relative upload path as its "url" extra, with no host in front
		// of it.
		assertEquals("Uploads/suggest/201_m.jpg", Host.next().getIntent().getStringExtra("url"));
		Host.click(info, R.id.btn_zhaocha_info_jixu);
		Activity write = Host.next();
		((EditText) write.findViewById(R.id.et_zhaocha_publish_content)).setText("周三上午家里有人");
		Host.click(write, R.id.btn_zhaocha_publish_send);
		waitText(null, "追问成功");
		waitRows(replies, 3);
		// The follow-up is appended as item 2, after the two replies that were already there.
		assertEquals("周三上午家里有人", ((ZhaoChaInfoEntity) replies.getAdapter().getItem(2)).getContent());
	}

	@Test
	public void visitorPassDecodesToThePassIssued() throws Exception {
		Activity pass = fromHome(R.id.iv_shouye_etongxing);
		Host.click(pass, R.id.ll_erweima_fenxiang);
		// Sharing before any code has been generated is refused with this toast.
		assertEquals("请先生成二维码", Host.toast());
		((EditText) pass.findViewById(R.id.ed_publish_content)).setText("朋友来访");
		Host.click(pass, R.id.ll_erweima_shengcheng);
		waitText(null, "生成成功");
		JsonArray passes = backend.list("passes");
		// The last entry of "passes" is the one this test just made.
		String issued = passes.get(passes.size() - 1).getAsJsonObject().get("code").getAsString();
		assertEquals(issued, ((TextView) pass.findViewById(R.id.tv_erweima_code)).getText().toString());
		assertTrue(issued.contains("阳光花园1号楼1单元101室"));
		Bitmap qr = ((BitmapDrawable) ((ImageView) pass.findViewById(R.id.iv_erweima)).getDrawable()).getBitmap();
		// getPixels fills packed ARGB ints row by row, which is the layout RGBLuminanceSource
		// reads. decode throws if it finds no QR code, and that fails the test.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		assertEquals(issued, new QRCodeReader().decode(image).getText());
		Host.click(pass, R.id.ll_erweima_fenxiang);
		// Once a code exists, sharing brings no refusal: the latest toast stays "生成成功" and no
		// activity is started.
		assertEquals("生成成功", Host.toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
