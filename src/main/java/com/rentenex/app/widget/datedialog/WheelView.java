/*
 * Draws a vertical picker of adapter items around a highlighted centre row and moves through them
 * by drag, fling and snap. All motion funnels into doScroll, which adds pixels to scrollingOffset
 * and turns each whole row height into a change of currentItem. Drags call doScroll from
 * onTouchEvent. Flings and snaps run a Scroller that computeScroll polls each frame. When the
 * Scroller is idle and no finger is down, justify animates to the nearest row, and finishScrolling
 * ends the scroll session.
 */
package com.rentenex.app.widget.datedialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件。
 * 显示WheelAdapter的各项，中间一项为当前项并高亮；上下拖动或快速滑动改变当前项，
 * 停下后自动对齐到最近的一项。当前项改变时通知OnWheelChangedListener，
 * 滚动开始和结束时通知OnWheelScrollListener。
 */
public class WheelView extends View {

	/** 可见的项数 */
	private static final int VISIBLE_ITEMS = 5;

	/** 对齐动画时长 */
	private static final int SCROLLING_DURATION = 300;

	/** 普通项文字大小（sp） */
	private static final int ITEM_TEXT_SIZE = 18;

	/** 当前项文字大小（sp） */
	private static final int VALUE_TEXT_SIZE = 22;

	private WheelAdapter adapter = null;
	private int currentItem = 0;

	/**
	 * Row height is twice the current-item text size, so all layout and scrolling arithmetic
	 * scales with VALUE_TEXT_SIZE and screen density.
	 */
	private int itemHeight;
	private TextPaint itemPaint;
	private TextPaint valuePaint;
	private Paint centerPaint;
	private Paint linePaint;

	// 滚动
	private int scrollingOffset;
	/**
	 * True from the first drag or fling until justify finds nothing left to align; it makes each
	 * session report exactly one start and one finish to the scroll listeners.
	 */
	private boolean isScrollingPerformed;
	private boolean isTouching;
	private int lastTouchY;
	/**
	 * Holds the Scroller position at the previous frame. It is reset to 0 before each fling or
	 * snap because both start the Scroller at 0, which lets computeScroll turn absolute positions
	 * into per-frame deltas.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;

		itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(ITEM_TEXT_SIZE * scale);
		itemPaint.setColor(0xFF999999);
		itemPaint.setTextAlign(Paint.Align.CENTER);

		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(VALUE_TEXT_SIZE * scale);
		valuePaint.setColor(0xFF333333);
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextAlign(Paint.Align.CENTER);

		centerPaint = new Paint();
		centerPaint.setColor(0x223F7FBF);

		linePaint = new Paint();
		linePaint.setColor(0xFF3F7FBF);

		// For example, 22 sp at a scaledDensity of 2 gives 44 px text and 88 px rows, so the wheel
		// asks for 440 px of height plus padding.
		itemHeight = (int) (valuePaint.getTextSize() * 2);

		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项，超出范围的index不起作用
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		if (index != currentItem) {
			// Any partial scroll is dropped so the new item sits exactly in the centre; doScroll
			// saves the remainder and restores it after calling this.
			scrollingOffset = 0;
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
		int width = (int) (maxLength * valuePaint.measureText("0")) + itemHeight * 2
				+ getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int centerY = getHeight() / 2;
		int top = centerY - itemHeight / 2;

		// 当前项的背景和上下两条线
		canvas.drawRect(0, top, width, top + itemHeight, centerPaint);
		canvas.drawLine(0, top, width, top, linePaint);
		canvas.drawLine(0, top + itemHeight, width, top + itemHeight, linePaint);

		if (adapter == null) {
			return;
		}
		// Draws one extra row beyond the visible five on each side (i runs from -3 to 3), so rows
		// sliding in during a scroll are already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			int distance = i * itemHeight + scrollingOffset;
			// A row uses the bold current-item paint only while it is within half a row of the
			// centre, so the highlight passes to the neighbour midway through a drag.
			TextPaint paint = Math.abs(distance) < itemHeight / 2 ? valuePaint : itemPaint;
			Paint.FontMetrics fm = paint.getFontMetrics();
			float baseline = centerY + distance - (fm.ascent + fm.descent) / 2;
			canvas.drawText(text, width / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		// The detector sees every event first, so onDown can stop a running fling and onFling can
		// start one; the switch below handles drags.
		gestureDetector.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			isTouching = true;
			lastTouchY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			int delta = y - lastTouchY;
			if (delta != 0) {
				startScrolling();
				doScroll(delta);
				lastTouchY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouching = false;
			// 快速滑动时由computeScroll在滑动结束后对齐
			if (scroller.isFinished()) {
				justify();
			}
			break;
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Limits the fling to the full list height in each direction; doScroll still clamps at
			// the first and last item.
			int max = adapter.getItemsCount() * itemHeight;
			startScrolling();
			lastScrollY = 0;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
			invalidate();
			return true;
		}
	};

	/**
	 * 滚动delta像素，向下为正（前面的项进入视图）
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int itemsCount = adapter.getItemsCount();
		// Positive offsets move rows down and bring earlier items in. For example, with 88 px rows
		// at item 5, an offset of 200 gives count 2, so item 3 becomes current with 24 px left
		// over. Division truncates toward zero, which keeps the remainder under one row in either
		// direction.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		// When clamped at an end, count becomes the number of rows actually moved, so the leftover
		// offset is measured from the end item and is then cut to zero by the check below.
		if (pos < 0) {
			pos = 0;
			count = currentItem;
		} else if (pos >= itemsCount) {
			pos = itemsCount - 1;
			count = currentItem - pos;
		}
		// setCurrentItem zeroes scrollingOffset, so the offset is saved first and the remainder
		// applied afterwards.
		int offset = scrollingOffset;
		setCurrentItem(pos);
		scrollingOffset = offset - count * itemHeight;

		// 到达两端后不再继续滚动
		if ((pos == 0 && scrollingOffset > 0)
				|| (pos == itemsCount - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			invalidate();
		} else if (isScrollingPerformed && !isTouching) {
			justify();
		}
	}

	/**
	 * 对齐到最近的一项，已对齐时结束滚动
	 */
	private void justify() {
		int delta;
		// Past half a row the wheel snaps on to the neighbour; otherwise it snaps back. With 88 px
		// rows, an offset of 50 moves 38 px more to reach 88, where doScroll steps one item and
		// leaves 0; an offset of 30 moves -30 back.
		if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2
				&& currentItem < adapter.getItemsCount() - 1) {
			delta = -itemHeight - scrollingOffset;
		} else {
			delta = -scrollingOffset;
		}
		// A zero delta means the row is already centred, so the session ends and the scroll
		// listeners receive onScrollingFinished.
		if (delta == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, SCROLLING_DURATION);
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
