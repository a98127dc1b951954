package com.rentenex.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentenex.app.R;
import com.rentenex.app.entity.TieZiCommentEntity;
import com.rentenex.app.entity.TieZiEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import backend.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owners' forum (业主之家), from the home screen, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumTest {

	@Before
	public void backend() throws Exception {
		Backend.restart();
	}

	@Test
	public void listShowsPostsFiltersPullsAndPages() throws Exception {
		Activity forum = openForum();
		final ListView lv = list(forum);
		assertEquals(10, shown(lv, 10));
		TieZiEntity top = post(lv, 0);
		// "最新回复" first: the post with the latest comment leads.
		assertEquals("谁家有梯子借用一下", top.getTitle());
		View row = row(lv, 0);
		assertEquals("王先生", text(row, R.id.item_name_tv));
		assertEquals("互助", text(row, R.id.item_types_tv));
		assertEquals("1", text(row, R.id.tv_totalpage));
		assertTrue(text(row, R.id.item_times_tv).startsWith("发布时间：12-"));

		// scrolled to the bottom, the next page is appended
		scrollToBottom(lv);
		assertEquals(12, shown(lv, 12));

		// a neighbour comments on the oldest post; pulled down, the list reloads with it on top
		JsonObject comment = new JsonObject();
		comment.addProperty("qid", "9001");
		comment.addProperty("mid", "8101");
		comment.addProperty("comment", "几点集合？");
		comment.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
		Backend.start().list("post_comments").add(comment);
		pull(forum);
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return post(lv, 0).getTitle().equals("周末小区亲子运动会报名");
			}
		});
		assertEquals("周末小区亲子运动会报名", post(lv, 0).getTitle());
		assertEquals(3, post(lv, 0).getCmtnum());
		assertEquals(10, posts(lv).getCount());

		Host.click(forum, R.id.ll_leibie_left);
		clickRow(popup(R.id.popupwindow_listview), "拼车");
		assertEquals(2, shown(lv, 2));
		assertEquals("拼车", post(lv, 1).getType());
		assertEquals("每天早上去陆家嘴拼车", post(lv, 1).getTitle());
	}

	@Test
	public void likeCountsOnceAndReportIsSent() {
		Activity forum = openForum();
		final ListView lv = list(forum);
		shown(lv, 10);
		View row = row(lv, 0);
		TextView zan = (TextView) row.findViewById(R.id.tv_zan);
		assertEquals("点赞", zan.getText().toString());
		zan.performClick();
		assertEquals("点赞成功", Host.waitForToast());
		assertEquals("1", zan.getText().toString());
		zan.performClick();
		assertTrue(Host.waitFor(new Host.Condition() {
			public boolean met() {
				return "您已经赞过了".equals(Host.toast());
			}
		}));
		assertEquals("1", zan.getText().toString());

		row.findViewById(R.id.tv_jubao).performClick();
		confirm("确定要举报该贴吗？");
		assertTrue(Host.waitFor(new Host.Condition() {
			public boolean met() {
				return "举报成功，我们会尽快处理".equals(Host.toast());
			}
		}));
		// pulled again, the list shows the like the stand-in counted
		pull(forum);
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return post(lv, 0).getZan().equals("1");
			}
		});
		assertEquals("1", text(row(lv, 0), R.id.tv_zan));
	}

	/** Home → 业主之家. */
	static Activity openForum() {
		Activity main = Host.home();
		Host.click(main, R.id.ll_shouye_yezhuzhijia);
		Activity forum = Host.next();
		assertTrue(forum instanceof YeZhuZhiJiaActivity);
		return forum;
	}

	static ListView list(Activity forum) {
		return ((PullToRefreshListView) forum.findViewById(R.id.yezhu_pull_refresh_list)).getRefreshableView();
	}

	/** The list's own adapter, without the header and footer rows; null when it has none. */
	static ListAdapter posts(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Waits until the list holds this many rows, and gives the count it holds. */
	static int shown(final ListView lv, final int count) {
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return posts(lv) != null && posts(lv).getCount() == count;
			}
		});
		Host.pump(100);
		return posts(lv) == null ? 0 : posts(lv).getCount();
	}

	static TieZiEntity post(ListView lv, int index) {
		return (TieZiEntity) posts(lv).getItem(index);
	}

	/** The row drawn for a post (the list's header row comes first). */
	static View row(ListView lv, int index) {
		lv.setSelection(index + 1);
		Host.pump(100);
		return lv.getChildAt(index + 1 - lv.getFirstVisiblePosition());
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Pulls the list down from its top and lets go, as a finger does. */
	static void pull(Activity forum) {
		list(forum).setSelection(0);
		Host.pump(100);
		drag(forum.findViewById(R.id.yezhu_pull_refresh_list), 50, 600);
	}

	/** Drags the list up, a finger's stroke at a time, until its last row shows and the list rests. */
	static void scrollToBottom(ListView lv) {
		for (int k = 0; k < 40 && lv.getLastVisiblePosition() < lv.getCount() - 1; k++) {
			drag(lv, 300, 60);
		}
	}

	/** One slow stroke from y0 to y1, held still before the finger lifts, so the view does not fling. */
	static void drag(View view, int y0, int y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		int step = y1 > y0 ? 20 : -20;
		int y = y0;
		while ((y1 - y) * step > 0) {
			y += step;
			t += 50;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		t += 500;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, y, 0));
		Host.pump(50);
	}

	/** Presses 确定 on the dialog that asks this. */
	static void confirm(String question) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pump(50);
	}

	static ListView popup(int id) {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (ListView) window.getContentView().findViewById(id);
	}

	static void clickRow(ListView lv, String label) {
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			View item = lv.getAdapter().getView(k, null, lv);
			if (Host.withText(item, label) != null) {
				lv.performItemClick(item, k, k);
				Host.pump(50);
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}
}
