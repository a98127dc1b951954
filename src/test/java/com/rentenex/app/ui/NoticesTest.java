/*
 * Exercises the notice list's paging and pull-to-refresh, a notice's detail with its comments, the
 * view-original web page, and the prize quiz, all under Robolectric against the Backend. The field
 * backend always holds the instance most recently returned by start or restart, so find and list
 * read the same data the app is being served. Tests that change data or replies restart first, or
 * in finally. Static helpers reach screens from home, drag views with synthetic touch events, and
 * poll through Host.waitFor until a row count or text appears. These helpers are package-visible
 * so other tests can reuse them.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentenex.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import backend.Backend;
import backend.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Estate notices, their comments and "view original", and the prize quiz, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

	/**
	 * Reassigned by every test that restarts, so later find and list calls query the instance that
	 * is currently serving the app.
	 */
	private Backend backend;

	@Before
	public void backend() throws Exception {
		backend = Backend.start();
	}

	@Test
	public void noticesPageAppendAndReload() {
		Activity list = fromHome(R.id.ll_shouye_wuyegonggao);
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.lv_wuyegongao);
		ListView lv = pull.getRefreshableView();
		// The first page holds 10 notices. One upward drag reaches the bottom and appends the
		// rest, 12 in total. Two more drags find nothing further and toast. Dragging down to the
		// top and pulling the PullToRefreshListView reloads from the first page, back to 10.
		waitRows(lv, 10);
		assertNotNull(Host.withText(lv, "夏季防汛提示"));
		drag(lv, -2400);
		waitRows(lv, 12);
		drag(lv, -2400);
		drag(lv, -2400);
		assertEquals("没有更多了", Host.toast());
		drag(lv, 2400);
		drag(pull, 600);
		waitRows(lv, 10);
		// reloaded, the list pages again
		drag(lv, -2400);
		waitRows(lv, 12);
	}

	@Test
	public void twoStopsAtTheBottomLoadTheNextPageOnce() {
		Activity list = fromHome(R.id.ll_shouye_wuyegonggao);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_wuyegongao)).getRefreshableView();
		waitRows(lv, 10);
		lv.setSelection(lv.getCount() - 2); // the footer row: the list rests at its bottom
		Host.pump(100);
		// the user stops scrolling at the bottom twice before the next page arrives
		((AbsListView.OnScrollListener) list).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Waiting for 12 rows and then pumping a further second before recounting shows that the
		// second idle event appended nothing. A duplicated page would leave 14.
		waitRows(lv, 12);
		Host.pump(1000);
		assertEquals(12, rows(lv));
	}

	@Test
	public void anErrorPageForACommentOrTheCommentsIsNoCrash() throws Exception {
		// Restarting gives fresh comment data, so no comment left by another test affects this
		// one.
		backend = Backend.restart();
		try {
			Activity detail = newestNotice();
			// Both the comment insert and the comment list answer with error pages. The write
			// screen must show the failure toast and stay open, and the review list must still
			// hide its loading view instead of crashing.
			Host.errorPage("Review/insert");
			Host.errorPage("Review/getlist");
			Host.click(detail, R.id.square_detail_pletter);
			Activity write = Host.next();
			((EditText) write.findViewById(R.id.new_et)).setText("写得好");
			Host.click(write, R.id.public_top_bar_right_btn);
			waitText(null, "提交数据失败");
			assertFalse(write.isFinishing());
			Host.click(detail, R.id.review_list);
			final View loading = Host.next().findViewById(R.id.loadingView_reviewlist);
			assertTrue(Host.waitFor(new Host.Condition() {
				public boolean met() {
					return loading.getVisibility() == View.GONE;
				}
			}));
		} finally {
			Backend.restart();
		}
	}

	@Test
	public void commentWithSmileyShowsInTheList() throws Exception {
		backend = Backend.restart();
		Activity detail = newestNotice();
		TextView count = (TextView) detail.findViewById(R.id.tv_totalpage);
		// The seeded notice starts with 2 comments. After this test posts one, the count must read
		// 3.
		waitText(count, "2");
		Host.click(detail, R.id.square_detail_pletter);
		Activity write = Host.next();
		Host.click(write, R.id.public_top_bar_right_btn);
		assertEquals("评论内容不能为空", Host.toast());
		EditText et = (EditText) write.findViewById(R.id.new_et);
		et.setText("写得好");
		// The cursor is put at the end so the chosen smiley lands after the typed text. The list
		// row then holds that text plus the smiley as exactly one ImageSpan.
		et.setSelection(et.length());
		Host.click(write, R.id.new_phiz_btn);
		GridView smileys = (GridView) write.findViewById(R.id.new_gridview);
		smileys.performItemClick(smileys.getChildAt(0), 0, 0);
		Host.click(write, R.id.public_top_bar_right_btn);
		waitText(null, "评论成功");
		// Robolectric does not pass the write screen's result back on its own. Handing it to the
		// detail screen triggers the refresh that raises the count.
		shadowOf(detail).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		waitText(count, "3");
		Host.click(detail, R.id.review_list);
		ListView lv = ((PullToRefreshListView) Host.next().findViewById(R.id.lv_review)).getRefreshableView();
		waitRows(lv, 3);
		// Child 0 is the pull-to-refresh header, so child 1 is the newest comment.
		TextView newest = (TextView) Host.withText(lv.getChildAt(1), "写得好开心");
		Spanned text = (Spanned) newest.getText();
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
	}

	@Test
	public void viewOriginalLoadsTheNoticesPage() throws Exception {
		Activity detail = newestNotice();
		Host.click(detail, R.id.btn_look_original_text);
		WebView web = (WebView) Host.next().findViewById(R.id.alipay_wv);
		String url = shadowOf(web).getLastLoadedUrl();
		// The web view must load exactly the url stored for notice 112. The test then fetches that
		// url itself to check that the page served there is the notice's.
		assertEquals(backend.find("notices", "id", "112").get("url").getAsString(), url);
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes the whole stream a single token, so next returns the entire page.
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(page.contains("<h1>夏季防汛提示</h1>"));
	}

	@Test
	public void quizIsScoredByTheStandIn() throws Exception {
		backend = Backend.restart();
		Host.home();
		Activity quiz = openQuiz();
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// The quiz opens with an alert. Pressing its positive button is what brings up the first
		// question.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pump(50);
		TextView title = (TextView) quiz.findViewById(R.id.tv_youjiangwenda_title);
		assertEquals("题目 : 小区物业服务电话是多少？", title.getText().toString());
		Host.click(quiz, R.id.btn_next);
		// Next with no option chosen only toasts, and the same question stays on screen.
		assertEquals("请选择一项", Host.toast());
		assertEquals("题目 : 小区物业服务电话是多少？", title.getText().toString());
		// Three answers, A, A and B. The backend scores them as 2 right out of 3. Reopening the
		// same quiz afterwards reports that it was already answered.
		int[] chosen = { R.id.radioA, R.id.radioA, R.id.radioB };
		for (int id : chosen) {
			Host.click(quiz, id);
			Host.click(quiz, R.id.btn_next);
		}
		Host.click(quiz, R.id.btn_wenda_send);
		waitText(null, "提交成功，共3题，答对2题");
		openQuiz();
		waitText(null, "您已经答过题了");
	}

	@Test
	public void quizQuestionWithoutAnswersShowsItsTitle() throws Exception {
		backend = Backend.restart();
		// Removes the answers from the first question of quiz 31. The screen must still show the
		// title and hide radioA.
		backend.find("quizzes", "id", "31").getAsJsonArray("questions").get(0).getAsJsonObject().remove("answer");
		Host.home();
		Activity quiz = openQuiz();
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				// not the login's progress dialog
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pump(50);
		assertEquals("题目 : 小区物业服务电话是多少？", ((TextView) quiz.findViewById(R.id.tv_youjiangwenda_title)).getText().toString());
		assertEquals(View.GONE, quiz.findViewById(R.id.radioA).getVisibility());
	}

	/** The quiz as the home banner of plate "question" opens it (Advert/getlist is the home area's). */
	private Activity openQuiz() {
		// Scans every advert; the last one with plate "question" and eid "1" wins. If none
		// matches, id stays null and the extra is put as null.
		String id = null;
		for (JsonElement e : backend.list("adverts")) {
			JsonObject advert = e.getAsJsonObject();
			if (advert.get("plate").getAsString().equals("question") && advert.get("eid").getAsString().equals("1")) {
				id = advert.get("id").getAsString();
			}
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouJiangWenDaActivity.class);
		intent.putExtra("id", id);
		return Host.open(YouJiangWenDaActivity.class, intent);
	}

	private static Activity newestNotice() {
		Activity list = fromHome(R.id.ll_shouye_wuyegonggao);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_wuyegongao)).getRefreshableView();
		waitRows(lv, 10);
		// Position 1, because position 0 is the list header; the newest notice is the first data
		// row.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Activity detail = Host.next();
		waitText((TextView) detail.findViewById(R.id.tv_title_wuye), "夏季防汛提示");
		return detail;
	}

	static Activity fromHome(int entry) {
		Activity main = Host.home();
		Host.click(main, entry);
		return Host.next();
	}

	/** The user drags the view by dy pixels (up when negative) and lets go. */
	static void drag(View view, float dy) {
		// Sends a down event, 40 moves 20 ms apart and an up event. Each move advances dy/40, so
		// dy = -2400 gives 60 px steps. The drag starts 10 px from the edge opposite its direction
		// so that it travels across the view. The 500 ms pump afterwards lets scrolling and any
		// load that follows run.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = dy < 0 ? view.getHeight() - 10 : 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 40; k++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x, y + dy * k / 40, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 820, MotionEvent.ACTION_UP, x, y + dy, 0));
		Host.pump(500);
	}

	static int rows(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		// Unwraps the HeaderViewListAdapter so that header and footer rows are not counted. A list
		// with no adapter yet counts 0.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	static void waitRows(final ListView lv, int count) {
		final int wanted = count;
		// waitFor's result is ignored here. The assertEquals afterwards turns a timeout into a
		// failure that shows both counts.
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return rows(lv) == wanted;
			}
		});
		assertEquals(count, rows(lv));
	}

	/** Waits until the view (or, for null, the latest toast) shows the text. */
	static void waitText(final TextView view, final String text) {
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				// Comparing from the expected text keeps a null toast or a null text from
				// throwing; the condition is simply not met yet.
				return text.equals(view == null ? Host.toast() : view.getText().toString());
			}
		});
		assertEquals(text, view == null ? Host.toast() : view.getText().toString());
	}
}
