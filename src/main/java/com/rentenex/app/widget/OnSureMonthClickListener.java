/*
 * Single-method callback with the same shape as OnSureClickListener, delivering a selected time
 * string.
 */
package com.rentenex.app.widget;

public interface OnSureMonthClickListener {
	public void getText(String selectTime);
}
