/*
 * Covers the resident's service requests under Robolectric against the Backend: the list, the form
 * with its type popup and photo picking, and the detail screen. There is also a direct check of
 * MainGridViewAdapter. requests opens the list from home and waits for rows, and rows unwraps the
 * list's adapter down to the data rows. chooseType and popup drive the PopupWindow the form shows.
 * Filing with a photo answers two started activities in turn, a pick and then a crop, each through
 * receiveResult.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentenex.app.R;
import com.rentenex.app.adapter.MainGridViewAdapter;
import com.rentenex.app.entity.WoDeShenQingListEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import backend.Backend;
import backend.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The resident's service requests: the list, filing one with a photo, and its details. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestsTest {

	@Before
	public void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void fileARequestWithAPhotoAndOpenIt() throws Exception {
		Backend.restart();
		final Activity list = requests();
		Host.click(list, R.id.btn_wodeshenqing_add);
		Activity form = Host.next();
		chooseType(form, 4);
		type(form, "13800138000", "卫生间地漏堵塞");
		Host.click(form, R.id.iv_fuwushenqing_img);
		// Choosing Photo starts a picker. The test answers it with a content Uri, and the form
		// then starts a crop. The crop is answered with a 32×32 bitmap under "data"; the width
		// checked on the enlarged image later is that same 32.
		popup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Application app = RuntimeEnvironment.getApplication();
		Intent pick = shadowOf(app).getNextStartedActivity();
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(app).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Host.click(form, R.id.btn_publish);
		assertEquals("发布成功", Host.waitForToast());
		assertTrue(form.isFinishing());
		final ListAdapter rows = rows(list);
		assertTrue(Host.waitFor(new Host.Condition() {
			public boolean met() {
				// Two seeded requests plus the new one make 3. The new one comes first, with the
				// state "新建".
				return rows.getCount() == 3;
			}
		}));
		WoDeShenQingListEntity filed = (WoDeShenQingListEntity) rows.getItem(0);
		assertEquals("卫生间地漏堵塞", filed.getDetail());
		assertEquals("新建", filed.getState());

		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_wodeshenqing)).getRefreshableView();
		// Position 1, because position 0 is the pull-to-refresh header, so this opens the first
		// data row.
		lv.performItemClick(lv, 1, 0);
		final Activity info = Host.next();
		final ImageView image = (ImageView) info.findViewById(R.id.iv_fuwushenqing_info_img);
		assertTrue(Host.waitFor(new Host.Condition() {
			public boolean met() {
				return image.getVisibility() == View.VISIBLE;
			}
		}));
		assertEquals("卫生间地漏堵塞", text(info, R.id.tv_fuwushenqing_info_content));
		assertEquals("新建", text(info, R.id.tv_fuwushenqing_info_zhangtai));
		image.performClick();
		Activity shown = Host.next();
		assertTrue(shown instanceof FuWuImgActivity);
		Bitmap big = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.iv_zhaocha_img_img)).getDrawable()).getBitmap();
		assertEquals(32, big.getWidth());
	}

	@Test
	public void aSubmissionTheServiceCannotTakeSaysSo() throws Exception {
		try {
			Activity list = requests();
			// Every call to the service path throws an IOException, so publishing must end in the
			// failure toast. The restart in finally drops this handler.
			Backend.start().on("NetApp/CstService.asmx", new Backend.Handler() {
				public Object handle(Backend.Request r) throws Exception {
					throw new java.io.IOException("服务不可用");
				}
			});
			Host.click(list, R.id.btn_wodeshenqing_add);
			Activity form = Host.next();
			chooseType(form, 4);
			type(form, "13800138000", "门禁卡失灵");
			Host.click(form, R.id.btn_publish);
			assertEquals("发布失败", Host.waitForToast());
		} finally {
			Backend.restart();
		}
	}

	@Test
	public void aPictureGridEmptiedTellsItsGrid() {
		ArrayList<Bitmap> pictures = new ArrayList<Bitmap>();
		pictures.add(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		MainGridViewAdapter grid = new MainGridViewAdapter(RuntimeEnvironment.getApplication(), pictures);
		final int[] changes = { 0 };
		grid.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changes[0]++;
			}
		});
		// update(null) notifies observers exactly once, and the count reads 1 afterwards.
		grid.update(null);
		assertEquals(1, changes[0]);
		assertEquals(1, grid.getCount());
	}

	@Test
	public void missingTypePhoneOrTextIsRefused() {
		Host.click(requests(), R.id.btn_wodeshenqing_add);
		Activity form = Host.next();
		// The checks come in a fixed order: content first, then phone, then type. Each field is
		// filled only after its own refusal is seen.
		Host.click(form, R.id.btn_publish);
		assertEquals("请填写申请报修内容", Host.toast());
		type(form, "", "门禁卡失灵");
		Host.click(form, R.id.btn_publish);
		assertEquals("请填写联系电话", Host.toast());
		type(form, "13800138000", "门禁卡失灵");
		Host.click(form, R.id.btn_publish);
		assertEquals("请选择服务类别", Host.toast());
	}

	@Test
	public void aSeededRequestsDetails() {
		Activity list = requests();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_wodeshenqing)).getRefreshableView();
		// With the header at position 0, the wrapped count used as a position is the last data
		// row, a closed seeded request that has no image.
		int last = rows(list).getCount();
		lv.performItemClick(lv, last, 0);
		final Activity info = Host.next();
		assertTrue(Host.waitFor(new Host.Condition() {
			public boolean met() {
				return text(info, R.id.tv_fuwushenqing_info_content).length() > 0;
			}
		}));
		assertEquals("厨房水管漏水，请派人维修", text(info, R.id.tv_fuwushenqing_info_content));
		assertEquals("20260912093015120", text(info, R.id.tv_fuwushenqing_info_danhao));
		assertEquals("已关闭", text(info, R.id.tv_fuwushenqing_info_zhangtai));
		assertEquals(View.GONE, info.findViewById(R.id.iv_fuwushenqing_info_img).getVisibility());
	}

	/** Opens "我要服务" from the home screen and waits for the list. */
	private static Activity requests() {
		Activity main = Host.home();
		Host.click(main, R.id.ll_shouye_woyaofuwu);
		final Activity list = Host.next();
		assertTrue(Host.waitFor(new Host.Condition() {
			public boolean met() {
				return rows(list).getCount() > 0;
			}
		}));
		return list;
	}

	/** The list's own rows, without the pull-to-refresh header and footer. */
	private static ListAdapter rows(Activity list) {
		ListAdapter shown = ((PullToRefreshListView) list.findViewById(R.id.lv_wodeshenqing)).getRefreshableView().getAdapter();
		// The cast assumes the list is wrapped for its header and footer; an unwrapped adapter
		// would throw here.
		return ((HeaderViewListAdapter) shown).getWrappedAdapter();
	}

	private static void chooseType(Activity form, int position) {
		Host.click(form, R.id.btn_fuwushenqing_type);
		ListView types = (ListView) popup().getContentView().findViewById(R.id.listView1);
		// The row view for the position is built through getView and clicked, so the chosen type
		// does not depend on which rows are drawn.
		types.performItemClick(types.getAdapter().getView(position, null, types), position, position);
	}

	private static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		return popup;
	}

	private static void type(Activity form, String phone, String content) {
		((EditText) form.findViewById(R.id.ed_publish_title)).setText(phone);
		((EditText) form.findViewById(R.id.ed_publish_content)).setText(content);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
