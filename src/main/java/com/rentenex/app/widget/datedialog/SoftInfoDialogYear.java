/*
 * Builds and shows a wheel holding the current year and the ten before it, then reports the chosen
 * year to the listener when Sure is tapped. minYear is kept in a field because both the initial
 * selection and the click handler convert between year and index with it.
 */
package com.rentenex.app.widget.datedialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.rentenex.app.R;
import com.rentenex.app.widget.OnSureClickListener;

import java.util.Calendar;

/**
 * 账单年份选择对话框：创建后即显示，点“确定”把选中的年份（如"2014"）交给OnSureClickListener。
 */
public class SoftInfoDialogYear extends Dialog {

	/** 可选的年份：今年及之前的这么多年 */
	private static final int YEARS_BEFORE = 10;

	private OnSureClickListener listener;
	private WheelView wvYear;
	private Button btnSure;
	private int minYear;

	/**
	 * @param context
	 * @param listener
	 *            确定时的回调
	 * @param year
	 *            当前选中的年份，如"2014"
	 */
	public SoftInfoDialogYear(Context context, OnSureClickListener listener, String year) {
		super(context, R.style.add_dialog);
		this.listener = listener;
		setContentView(R.layout.dialog_softinfo_year);

		int maxYear = Calendar.getInstance().get(Calendar.YEAR);
		minYear = maxYear - YEARS_BEFORE;
		wvYear = (WheelView) findViewById(R.id.wv_softinfo_year);
		wvYear.setAdapter(new NumericWheelAdapter(minYear, maxYear));
		// The index is the year minus minYear: with current year Y the range is Y-10 to Y, so year
		// Y-4 selects index 6. A year outside the range leaves the wheel at index 0.
		wvYear.setCurrentItem(Integer.parseInt(year) - minYear);

		btnSure = (Button) findViewById(R.id.btn_softinfo_year_sure);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoftInfoDialogYear.this.listener.getText(String.valueOf(minYear
						+ wvYear.getCurrentItem()));
				dismiss();
			}
		});
		show();
	}
}
