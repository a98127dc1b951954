/*
 * Adds insertIcon to EditText, which replaces the current selection with the given text wrapped in
 * an ImageSpan whose drawable is scaled to the line height.
 */
package com.rentenex.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可以插入表情的输入框。
 * insertIcon把表情的文字（由SmileyParser得到）插入到光标处，并用表情图片显示这段文字，
 * 取getText().toString()时得到的仍是表情文字。
 */
public class SmiliesEditText extends EditText {

	public SmiliesEditText(Context context) {
		super(context);
	}

	public SmiliesEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmiliesEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 在光标处插入表情
	 * 
	 * @param text
	 *            表情对应的文字
	 * @param resId
	 *            表情图片
	 */
	public void insertIcon(CharSequence text, int resId) {
		SpannableString ss = new SpannableString(text.toString());
		Drawable d = getResources().getDrawable(resId);
		// Square bounds of one line height keep the icon the size of the text. Without setBounds
		// the drawable has empty bounds and would not show.
		int size = getLineHeight();
		d.setBounds(0, 0, size, size);
		ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), 0, ss.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		Editable editable = getText();
		int start = getSelectionStart();
		int end = getSelectionEnd();
		// min and max handle a selection made right to left; with no selection, start equals end,
		// so the icon goes in at the cursor.
		editable.replace(Math.min(start, end), Math.max(start, end), ss);
	}
}
