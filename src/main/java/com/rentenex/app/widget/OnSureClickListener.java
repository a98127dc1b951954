/*
 * Single-method callback that passes a selected time string to its implementer.
 */
package com.rentenex.app.widget;

public interface OnSureClickListener {
	public void getText(String selectTime);
}
