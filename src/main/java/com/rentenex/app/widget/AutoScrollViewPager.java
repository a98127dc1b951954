/*
 * Advances a ViewPager automatically by posting a delayed message to its own Handler. Each handled
 * message turns one page and posts the next one, so the loop runs until stopAutoScroll removes the
 * pending message.
 */
package com.rentenex.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动循环滚动的ViewPager（轮播图）。
 * startAutoScroll()之后每隔interval毫秒翻到下一页，stopAutoScroll()停止。
 */
public class AutoScrollViewPager extends ViewPager {

	/** 默认翻页间隔（毫秒） */
	public static final int DEFAULT_INTERVAL = 1500;

	private static final int SCROLL_WHAT = 0;

	private long interval = DEFAULT_INTERVAL;

	/**
	 * Handler() binds to the looper of the thread that builds the view, so scrollOnce and
	 * setCurrentItem run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCROLL_WHAT) {
				scrollOnce();
				sendScrollMessage(interval);
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始自动滚动，第一次翻页在interval毫秒之后
	 */
	public void startAutoScroll() {
		sendScrollMessage(interval);
	}

	/**
	 * 停止自动滚动
	 */
	public void stopAutoScroll() {
		handler.removeMessages(SCROLL_WHAT);
	}

	/**
	 * 设置翻页间隔（毫秒）
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	private void sendScrollMessage(long delayTimeInMills) {
		// Clearing first keeps at most one message pending, so calling startAutoScroll repeatedly
		// does not speed up paging.
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
	}

	/**
	 * 翻到下一页，到最后一页后回到第一页
	 */
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		if (count <= 1) {
			return;
		}
		int nextItem = getCurrentItem() + 1;
		if (nextItem >= count) {
			// Jumping to 0 without animation avoids sliding back across every page; with 3 pages
			// the order is 0, 1, 2, then a jump to 0.
			setCurrentItem(0, false);
		} else {
			setCurrentItem(nextItem, true);
		}
	}
}
