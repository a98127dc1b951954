/*
 * Builds, fills and shows a month wheel in its constructor. The wheel index is the month minus
 * one; Sure passes the index plus one to the listener and then dismisses.
 */
package com.rentenex.app.widget.datedialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.rentenex.app.R;
import com.rentenex.app.widget.OnSureMonthClickListener;

/**
 * 账单月份选择对话框：创建后即显示，点“确定”把选中的月份（1到12，不补0，如"5"）
 * 交给OnSureMonthClickListener。
 */
public class SoftInfoDialogMonth extends Dialog {

	private OnSureMonthClickListener listener;
	private WheelView wvMonth;
	private Button btnSure;

	/**
	 * @param context
	 * @param listener
	 *            确定时的回调
	 * @param month
	 *            当前选中的月份，如"05"或"12"
	 */
	public SoftInfoDialogMonth(Context context, OnSureMonthClickListener listener, String month) {
		super(context, R.style.add_dialog);
		this.listener = listener;
		setContentView(R.layout.dialog_softinfo_month);

		wvMonth = (WheelView) findViewById(R.id.wv_softinfo_month);
		wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
		// The month text is parsed as a number, so "05" selects index 4. Non-numeric text throws
		// NumberFormatException, and a value outside 1 to 12 leaves the wheel at index 0.
		wvMonth.setCurrentItem(Integer.parseInt(month) - 1);

		btnSure = (Button) findViewById(R.id.btn_softinfo_month_sure);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoftInfoDialogMonth.this.listener.getText(String.valueOf(wvMonth
						.getCurrentItem() + 1));
				dismiss();
			}
		});
		show();
	}
}
