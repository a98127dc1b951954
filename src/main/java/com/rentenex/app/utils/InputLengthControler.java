/*
 * Caps an EditText at maxLength characters with a LengthFilter and keeps a TextView showing how
 * many characters remain. The count is refreshed once at setup and again after every edit.
 */
package com.rentenex.app.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 限制输入框的最大字数，并在提示文字中显示还可输入的字数
 */
public class InputLengthControler {

	public void config(final EditText editText, final int maxLength, final TextView tvInput) {
		// setFilters replaces whatever filters the view already had, so any input filter set
		// earlier on this EditText is removed.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		showRest(editText.getText().length(), maxLength, tvInput);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showRest(s.length(), maxLength, tvInput);
			}
		});
	}

	private void showRest(int length, int maxLength, TextView tvInput) {
		// With maxLength 140 and 25 characters typed, this shows 115 remaining.
		tvInput.setText("还可输入" + (maxLength - length) + "个字");
	}
}
