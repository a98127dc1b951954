/*
 * Walks the owners' forum from end to end. It covers the paged post list with pull-to-refresh and
 * the type filter, likes and reports on a row, a post's comments, writing a post with a gallery
 * photo, deleting one's own post, and error replies. Every test restarts the backend first,
 * because several of them add or remove posts and comments. The static helpers are shared: list
 * and posts reach the ListView and its unwrapped adapter; shown, leads and toasted poll until a
 * count, the top title or a toast matches; row scrolls a row into view before reading it; drag,
 * pull and scrollToBottom send timed MotionEvents that make a slow drag rather than a fling.
 * Gallery is a ContentProvider set up under the media authority, so a picked image URI resolves to
 * a real JPEG file.
 */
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import backend.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owners' forum (业主之家), from the home screen, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	@Before
	public void backend() throws Exception {
		Backend.restart();
	}

	@Test
	public void listShowsPostsFiltersPullsAndPages() throws Exception {
		Activity forum = openForum();
		final ListView lv = list(forum);
		// The first page holds 10 posts; shown waits until exactly that many are in the adapter.
		assertEquals(10, shown(lv, 10));
		// "最新回复" first: the post with the latest comment leads
		assertEquals("谁家有梯子借用一下", post(lv, 0).getTitle());
		View row = row(lv, 0);
		assertEquals("王先生", text(row, R.id.item_name_tv));
		assertEquals("互助", text(row, R.id.item_types_tv));
		assertEquals("1", text(row, R.id.tv_totalpage));
		assertTrue(text(row, R.id.item_times_tv).startsWith("发布时间：12-"));

		// scrolled to the bottom, the next page is appended
		scrollToBottom(lv);
		// Reaching the bottom loads the next page, which is appended, so the list grows from 10 to
		// 12 rows.
		assertEquals(12, shown(lv, 12));

		// a neighbour comments on the oldest post; pulled down, the list reloads with it on top
		Backend.start().list("post_comments").add(JsonParser.parseString("{\"qid\": \"9001\", \"mid\": \"8101\", "
				+ "\"comment\": \"几点集合？\", \"addtime\": \"" + System.currentTimeMillis() / 1000 + "\"}"));
		// The comment added to the backend is dated now in epoch seconds, so a reload in
		// latest-reply order should bring that post to the top.
		pull(forum);
		assertTrue(leads(lv, "周末小区亲子运动会报名"));
		// The added row raises its comment count to 3, and the reload shows only the first page of
		// 10 again.
		assertEquals(3, post(lv, 0).getCmtnum());
		assertEquals(10, posts(lv).getCount());

		// The left category popup filters by type; clickRow picks the first popup row whose item
		// text contains the label.
		Host.click(forum, R.id.ll_leibie_left);
		clickRow(popup(R.id.popupwindow_listview), "拼车");
		// Only two posts carry the 拼车 type, so the filtered list shrinks to 2.
		assertEquals(2, shown(lv, 2));
		assertEquals("拼车", post(lv, 0).getType());
		assertEquals("每天早上去陆家嘴拼车", post(lv, 1).getTitle());
	}

	@Test
	public void likeCountsOnceAndReportIsSent() {
		Activity forum = openForum();
		ListView lv = list(forum);
		shown(lv, 10);
		View row = row(lv, 0);
		TextView zan = (TextView) row.findViewById(R.id.tv_zan);
		assertEquals("点赞", zan.getText().toString());
		// The first tap sends the like; on success the label changes from 点赞 to the like count,
		// here 1.
		zan.performClick();
		assertEquals("点赞成功", Host.waitForToast());
		assertEquals("1", zan.getText().toString());
		// A second tap is refused with a toast, and the count must not rise again.
		zan.performClick();
		assertTrue(toasted("您已经赞过了"));
		assertEquals("1", zan.getText().toString());

		// Reporting asks for confirmation first; confirm checks the dialog's message and presses
		// its positive button.
		row.findViewById(R.id.tv_jubao).performClick();
		confirm("确定要举报该贴吗？");
		assertTrue(toasted("举报成功，我们会尽快处理"));
	}

	@Test
	public void detailShowsCommentsAndTakesANewOne() {
		Activity forum = openForum();
		ListView lv = list(forum);
		shown(lv, 10);
		// The position passed is 1 because position 0 is the list's header row; row(lv, 0) reads
		// the same row at child position 1.
		lv.performItemClick(row(lv, 0), 1, 0);
		Activity info = Host.next();
		assertEquals("谁家有梯子借用一下", text(info, R.id.info_title_tv));
		assertEquals("王先生", text(info, R.id.info_name_tv));
		final ListView comments = ((PullToRefreshListView) info.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertEquals(1, shown(comments, 1));
		TieZiCommentEntity first = (TieZiCommentEntity) posts(comments).getItem(0);
		assertEquals("我家有，来五号楼拿。", first.getComment());

		Host.click(info, R.id.public_top_bar_right_btn);
		Activity write = Host.next();
		((EditText) write.findViewById(R.id.new_et)).setText("明天来拿，谢谢！");
		Host.click(write, R.id.public_top_bar_right_btn);
		assertEquals("评论成功", Host.waitForToast());
		// The writing screen finishes itself; returnTo delivers its result to the detail screen,
		// which then shows 2 comments with the new one first.
		returnTo(info, write);
		assertEquals(2, shown(comments, 2));
		first = (TieZiCommentEntity) posts(comments).getItem(0);
		assertEquals("明天来拿，谢谢！", first.getComment());
		assertEquals("张先生", first.getNickname());
	}

	@Test
	public void postWithAPickedPhotoLeadsTheListAndOpensFullSize() throws Exception {
		Activity forum = openForum();
		final ListView lv = list(forum);
		shown(lv, 10);
		Host.click(forum, R.id.public_top_bar_right_btn);
		Activity write = Host.next();
		Host.click(write, R.id.publish_btn);
		// Publishing without a chosen category is refused with a toast.
		assertEquals("请先选择类别", Host.toast());
		Host.click(write, R.id.tv_fabu_guize);
		WebView rules = (WebView) Host.next().findViewById(R.id.wv_jiazhaoye);
		assertEquals("https://app.example:7012/Uploads/htm/tiezi.html", shadowOf(rules).getLastLoadedUrl());

		Host.click(write, R.id.show_type_ll);
		clickRow(popup(R.id.listView1), "拼车");
		((EditText) write.findViewById(R.id.title_edittext)).setText("周六去迪士尼拼车");
		((EditText) write.findViewById(R.id.content_edittext)).setText("早上七点出发，还有两个座位。");
		Host.click(write, R.id.add_image_iv);
		popup(R.id.item_popupwindows_Photo).performClick();
		// Adding a photo starts an ACTION_PICK for a result, which the test answers itself with a
		// content URI.
		Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Gallery is told the path of a freshly written JPEG and set up on the media authority, so
		// the screen's query for the picked URI finds a real file.
		Gallery.path = picture(new File(write.getExternalFilesDir(null), "car.jpg"));
		Robolectric.setupContentProvider(Gallery.class, "media");
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// A drawable on the add button shows that the picked image was decoded and previewed.
		assertNotNull(((ImageView) write.findViewById(R.id.add_image_iv)).getDrawable());
		Host.click(write, R.id.publish_btn);
		assertEquals("发布成功", Host.waitForToast());
		returnTo(forum, write);

		assertTrue(leads(lv, "周六去迪士尼拼车"));
		// The new top row's thumbnail must become visible and then receive a picture, which loaded
		// polls for.
		final ImageView photo = (ImageView) row(lv, 0).findViewById(R.id.item_tupian_iv);
		assertEquals(View.VISIBLE, photo.getVisibility());
		assertTrue(loaded(photo));

		lv.performItemClick(row(lv, 0), 1, 0);
		Activity info = Host.next();
		Host.click(info, R.id.info_tupian_iv);
		Activity full = Host.next();
		assertTrue(full instanceof YeZhuPhotoViewActivity);
		assertTrue(loaded((ImageView) full.findViewById(R.id.image)));
	}

	@Test
	public void ownPostIsDeletedFromMyPosts() {
		Activity main = Host.home();
		// The top-bar left button opens the sliding menu, where the tiezi entry opens the user's
		// own posts.
		Host.click(main, R.id.public_top_main_bar_left_btn);
		Host.click(main, R.id.tiezi);
		Activity mine = Host.next();
		assertEquals("我发布的帖子", text(mine, R.id.public_top_bar_title));
		final ListView lv = list(mine);
		assertEquals(2, shown(lv, 2));
		assertEquals("闲置书架便宜出", post(lv, 0).getTitle());

		// a long press on the post
		View row = row(lv, 0);
		// A down event, a 1000 ms pump and an up event at the same point make a long press, which
		// the list answers with a delete confirmation.
		long t = SystemClock.uptimeMillis();
		int y = row.getTop() + row.getHeight() / 2;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		Host.pump(1000);
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, y, 0));
		confirm("确定要删除此贴吗？");
		assertEquals("删除成功", Host.waitForToast());
		assertEquals(1, shown(lv, 1));
		assertEquals("每天早上去陆家嘴拼车", post(lv, 0).getTitle());
		// reloaded (a new adapter), the stand-in holds it no more
		final ListAdapter before = posts(lv);
		pull(mine);
		assertTrue(Host.waitFor(new Host.Condition() {
			public boolean met() {
				return posts(lv) != before;
			}
		}));
		// The fresh answer still holds one post, so the deletion reached the backend.
		assertEquals(1, posts(lv).getCount());
	}

	@Test
	public void errorPagesForPagingCommentingAndPostingAreNoCrash() throws Exception {
		try {
			Activity forum = openForum();
			ListView lv = list(forum);
			shown(lv, 10);
			// From here the paging, comment and post requests are answered with an error page, and
			// each screen must show a toast and stay open instead of crashing.
			Host.errorPage("Hd/getHdList");
			Host.errorPage("Hd/comment");
			Host.errorPage("Hd/post");
			scrollToBottom(lv);
			Host.pump(1000);
			// The failed page request leaves the first 10 posts as they were.
			assertEquals(10, posts(lv).getCount());

			lv.performItemClick(row(lv, 0), 1, 0);
			Host.click(Host.next(), R.id.public_top_bar_right_btn);
			Activity write = Host.next();
			((EditText) write.findViewById(R.id.new_et)).setText("明天来拿，谢谢！");
			Host.click(write, R.id.public_top_bar_right_btn);
			// The comment screen must show the failure toast and stay open, so the text typed is
			// not lost.
			assertTrue(toasted("提交数据失败"));
			assertFalse(write.isFinishing());

			// Clearing the recorded toasts keeps the comment failure from satisfying the next wait
			// for the same text.
			ShadowToast.reset();
			Host.click(forum, R.id.public_top_bar_right_btn);
			write = Host.next();
			Host.click(write, R.id.show_type_ll);
			clickRow(popup(R.id.listView1), "拼车");
			((EditText) write.findViewById(R.id.title_edittext)).setText("周六去迪士尼拼车");
			((EditText) write.findViewById(R.id.content_edittext)).setText("早上七点出发。");
			Host.click(write, R.id.publish_btn);
			assertTrue(toasted("提交数据失败"));
			assertFalse(write.isFinishing());
		} finally {
			Backend.restart();
		}
	}

	static Activity openForum() {
		Activity main = Host.home();
		Host.click(main, R.id.ll_shouye_yezhuzhijia);
		Activity forum = Host.next();
		assertTrue(forum instanceof YeZhuZhiJiaActivity);
		return forum;
	}

	/** A small JPEG, as a phone's gallery holds. */
	static String picture(File file) throws Exception {
		// A 64 by 48 bitmap in a single colour is compressed to JPEG at quality 90 into the file,
		// and the path is returned for Gallery.path.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3F7FBF);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	static boolean toasted(final String text) {
		return Host.waitFor(new Host.Condition() {
			public boolean met() {
				return text.equals(Host.toast());
			}
		});
	}

	static boolean leads(final ListView lv, final String title) {
		return Host.waitFor(new Host.Condition() {
			public boolean met() {
				// posts(lv) is null before the first answer arrives; checking it first keeps the
				// poll from throwing.
				return posts(lv) != null && post(lv, 0).getTitle().equals(title);
			}
		});
	}

	/** Waits until the image view shows a picture fetched from the stand-in. */
	static boolean loaded(final ImageView view) {
		return Host.waitFor(new Host.Condition() {
			public boolean met() {
				return view.getDrawable() != null;
			}
		});
	}

	/** The phone's gallery (MediaStore): the picked picture's row holds its file path in DATA. */
	public static class Gallery extends ContentProvider {
		/**
		 * The field is static because Robolectric builds the provider instance itself; the test
		 * sets path before the screen runs its query.
		 */
		static String path;

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its URI, projection or selection, gets one row whose only
			// column, DATA, holds path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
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
		// The result of the wait is not used; after a 100 ms pump the count actually held is
		// returned, so a caller's assertion reports the real number if the wait ran out.
		Host.waitFor(new Host.Condition() {
			public boolean met() {
				return posts(lv) != null && posts(lv).getCount() == count;
			}
		});
		Host.pump(100);
		return posts(lv) == null ? 0 : posts(lv).getCount();
	}

	/** The screen a finished one was started from gets the result it set. */
	static void returnTo(Activity parent, final Activity child) {
		assertTrue(Host.waitFor(new Host.Condition() {
			public boolean met() {
				return child.isFinishing();
			}
		}));
		// The result is handed back under the child's own intent, which receiveResult matches
		// against the request the parent started.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Host.pump(50);
	}

	static TieZiEntity post(ListView lv, int index) {
		return (TieZiEntity) posts(lv).getItem(index);
	}

	static View row(ListView lv, int index) {
		// Position index+1 skips the header row, and selecting it makes sure that row is laid out.
		// The child index is relative to the first visible position: with position 3 first, index
		// 4 gives child 2.
		lv.setSelection(index + 1);
		Host.pump(100);
		return lv.getChildAt(index + 1 - lv.getFirstVisiblePosition());
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void pull(Activity forum) {
		// The list is first moved to its top row, then dragged down from y 50 to y 600 on the
		// pull-to-refresh view.
		list(forum).setSelection(0);
		Host.pump(100);
		drag(forum.findViewById(R.id.yezhu_pull_refresh_list), 50, 600);
	}

	/** Drags the list up, a finger's stroke at a time, until its last row shows and the list rests. */
	static void scrollToBottom(ListView lv) {
		// The loop stops after at most 40 strokes of 240 pixels each, so a list that never reaches
		// its end still ends the loop.
		for (int k = 0; k < 40 && lv.getLastVisiblePosition() < lv.getCount() - 1; k++) {
			drag(lv, 300, 60);
		}
	}

	/** One slow stroke from y0 to y1, held still before the finger lifts, so the view does not fling. */
	static void drag(View view, int y0, int y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		// Twenty moves 50 ms apart split the stroke evenly; with y0 300 and y1 60 each step is 12
		// pixels, so k 5 is at y 240.
		for (int k = 1; k <= 20; k++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * k, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * k / 20, 0));
		}
		// A last move at the end point 600 ms after the previous one keeps the finger still, so
		// the speed at lift is close to zero.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_MOVE, 100, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1610, MotionEvent.ACTION_UP, 100, y1, 0));
		Host.pump(50);
	}

	static void confirm(String question) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pump(50);
	}

	static <T extends View> T popup(int id) {
		// The popup is the latest one the application shadow recorded, so it must have been opened
		// just before this call.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (T) window.getContentView().findViewById(id);
	}

	static void clickRow(ListView lv, String label) {
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			if (String.valueOf(lv.getAdapter().getItem(k)).contains(label)) {
				// A null view is enough because the item listener uses the position; k also serves
				// as the id.
				lv.performItemClick(null, k, k);
				Host.pump(50);
				return;
			}
		}
		// If no row contains the label, the test fails here instead of going on without a click.
		throw new AssertionError("no row " + label);
	}
}
