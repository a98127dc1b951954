/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (the SlidingMenu library):
 * a layout that holds the menu (behind) and above it the content. showMenu() slides the
 * content to the right until only the behind offset of it is left on screen, so the menu
 * behind shows; showContent() slides it back. With TOUCHMODE_FULLSCREEN a swipe to the right
 * on the content opens the menu; while the menu shows, a swipe to the left or a tap on the
 * content strip closes it. The menu is always on the left.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu on the left of the content. */
	public static final int LEFT = 0;

	/** The content can be swiped anywhere to open the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** The content cannot be swiped to open the menu. */
	public static final int TOUCHMODE_NONE = 2;

	private static final int SLIDE_DURATION = 250;

	public interface OnOpenListener {
		void onOpen();
	}

	private View mMenu;
	private View mContent;
	private int mBehindOffset;
	private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;
	private boolean mFadeEnabled;
	private float mFadeDegree;
	private float mBehindScrollScale;
	private OnOpenListener mOpenListener;

	private boolean mMenuShowing;
	/** How far the content is slid to the right, in pixels. */
	private float mOffset;
	private ValueAnimator mAnimator;
	private final Paint mFadePaint = new Paint();

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFadePaint.setColor(Color.BLACK);
	}

	/** Puts the menu view behind the content; it is as wide as the menu opens. */
	public void setMenu(View view) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = view;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = mBehindOffset;
		addView(view, 0, params);
	}

	/** Puts the content view above the menu. */
	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The menu is always on the left (LEFT is the only mode there is). */
	public void setMode(int mode) {
	}

	/** How much of the content stays on screen while the menu shows, from a dimension resource. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		if (mMenu != null) {
			((LayoutParams) mMenu.getLayoutParams()).rightMargin = mBehindOffset;
		}
		requestLayout();
	}

	/** How dark the menu is when closed (0..1), when fading is on. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	/** Whether the menu darkens as it closes. */
	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		invalidate();
	}

	/** How much the menu moves along with the content (0: stays still, 1: moves as far). */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		setOffset(mOffset);
	}

	public void setTouchModeAbove(int mode) {
		// Only TOUCHMODE_FULLSCREEN lets a swipe open the menu here. The library's
		// TOUCHMODE_MARGIN, which opens from a strip at the left edge, is not defined in this
		// stub, and any other value acts as TOUCHMODE_NONE.
		mTouchModeAbove = mode;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	/** Slides the content to the right so the menu shows, and tells the OnOpenListener. */
	public void showMenu() {
		boolean wasShowing = mMenuShowing;
		mMenuShowing = true;
		slideTo(getMenuWidth());
		if (!wasShowing && mOpenListener != null) {
			mOpenListener.onOpen();
		}
	}

	/** Slides the content back over the menu. */
	public void showContent() {
		mMenuShowing = false;
		slideTo(0);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void slideTo(float target) {
		stopSliding();
		if (getWidth() == 0) {
			// not laid out yet: onLayout puts the content where the state says
			setOffset(target);
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		mAnimator.setDuration(SLIDE_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void stopSliding() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	private void setOffset(float offset) {
		mOffset = offset;
		if (mContent != null) {
			mContent.setTranslationX(offset);
		}
		if (mMenu != null) {
			mMenu.setTranslationX(-(getMenuWidth() - offset) * mBehindScrollScale);
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAnimator == null || !mAnimator.isRunning()) {
			setOffset(mMenuShowing ? getMenuWidth() : 0);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (child == mMenu && mFadeEnabled && getMenuWidth() > 0) {
			// darken the part of the menu that shows, less the further it is open
			float open = mOffset / getMenuWidth();
			int alpha = (int) (mFadeDegree * (1 - open) * 255);
			if (alpha > 0 && mOffset > 0) {
				mFadePaint.setAlpha(alpha);
				canvas.drawRect(0, 0, mOffset, getHeight(), mFadePaint);
			}
		}
		return more;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mContent == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastX = mDownX;
			mDragging = false;
			// while the menu shows, the content strip beside it takes no touches of its own
			return mMenuShowing && mDownX >= mOffset;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && canStartDrag(ev)) {
				startDrag(ev);
			}
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastX = mDownX;
			mDragging = false;
			return mMenuShowing || mTouchModeAbove == TOUCHMODE_FULLSCREEN;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && canStartDrag(ev)) {
				startDrag(ev);
			}
			if (mDragging) {
				float x = ev.getX();
				setOffset(Math.max(0, Math.min(getMenuWidth(), mOffset + x - mLastX)));
				mLastX = x;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				if (mOffset > getMenuWidth() / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mMenuShowing && ev.getX() >= mOffset) {
				showContent();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				slideTo(mMenuShowing ? getMenuWidth() : 0);
			}
			return true;
		default:
			return true;
		}
	}

	/** A sideways move past the touch slop: closing while the menu shows, opening if allowed. */
	private boolean canStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		if (mMenuShowing) {
			return true;
		}
		return mTouchModeAbove == TOUCHMODE_FULLSCREEN && dx > 0;
	}

	private void startDrag(MotionEvent ev) {
		stopSliding();
		mDragging = true;
		mLastX = ev.getX();
		getParent().requestDisallowInterceptTouchEvent(true);
	}
}
