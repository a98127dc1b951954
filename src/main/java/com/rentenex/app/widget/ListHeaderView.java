/*
 * A vertical LinearLayout that inflates its header layout into itself. Both constructors run the
 * same init, so creating it in code or from XML gives the same content.
 */
package com.rentenex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.rentenex.app.R;

/**
 * 房屋服务列表的头部：新楼盘轮播图（view_pager_fw）、轮播小圆点（ll_circle_group_fw）
 * 以及“房屋托管”（btn_fangwutuoguan）和“求租求购”（btn_qiuzuqiugou）两个按钮。
 */
public class ListHeaderView extends LinearLayout {

	public ListHeaderView(Context context) {
		super(context);
		init(context);
	}

	public ListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		// With attachToRoot set to true, the inflated views are added directly as children of this
		// view.
		LayoutInflater.from(context).inflate(R.layout.list_header_fangwufuwu, this, true);
	}
}
