/*
 * A ViewPager subclass that adds no behaviour; both constructors pass straight through, and the
 * two-argument one allows use from XML layouts.
 */
package com.rentenex.app.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片滚动控件（ViewPager）。首页只声明了这个类型的字段，轮播图用的是AutoScrollViewPager。
 */
public class MyImgScroll extends ViewPager {

	public MyImgScroll(Context context) {
		super(context);
	}

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
