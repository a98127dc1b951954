/*
 * Turns smiley code words inside text into inline images. The constructor pairs each code with its
 * drawable by array position and joins all codes into one alternation pattern. replace scans the
 * text with that pattern and lays an ImageSpan over every match, leaving the underlying characters
 * as they were.
 */
package com.rentenex.app.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.rentenex.app.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析：把文字中的表情代码（与评论页表情面板的名称相同，如“开心”）换成对应的表情图片
 */
public class SmileyParser {

	/**
	 * 表情代码，与表情图片一一对应
	 */
	private static final String[] SMILEY_TEXTS = { "开心", "喜欢", "飞吻", "鬼脸", "冷汗", "呲牙",
			"阴险", "亲亲", "眨眼", "脸红", "害羞", "纠结", "难过", "失望", "想想", "苦脸", "吃惊", "大哭",
			"害怕", "糟糕", "惊恐" };

	/**
	 * This array must keep the same length and order as SMILEY_TEXTS. The constructor maps by
	 * index, so a shorter array throws ArrayIndexOutOfBoundsException and a reordered one attaches
	 * the wrong image.
	 */
	private static final int[] SMILEY_RES_IDS = { R.drawable.kaixin, R.drawable.xihuan,
			R.drawable.feiwen, R.drawable.guilian, R.drawable.lenhan, R.drawable.ciya,
			R.drawable.yinxian, R.drawable.qinqin, R.drawable.zhayan, R.drawable.lianhong,
			R.drawable.haixiu, R.drawable.jiujie, R.drawable.nanguo, R.drawable.shiwang,
			R.drawable.xiangxiang, R.drawable.kulian, R.drawable.chijing, R.drawable.daku,
			R.drawable.haipa, R.drawable.zaogao, R.drawable.jingkong };

	private final Context mContext;
	private final Pattern mPattern;
	private final HashMap<String, Integer> mSmileyToRes;

	public SmileyParser(Context context) {
		mContext = context;
		mSmileyToRes = new HashMap<String, Integer>();
		for (int i = 0; i < SMILEY_TEXTS.length; i++) {
			mSmileyToRes.put(SMILEY_TEXTS[i], SMILEY_RES_IDS[i]);
		}
		StringBuilder patternString = new StringBuilder();
		for (int i = 0; i < SMILEY_TEXTS.length; i++) {
			if (i > 0) {
				patternString.append('|');
			}
			// Pattern.quote makes each code match literally, so regex characters inside a code
			// cannot change the pattern.
			patternString.append(Pattern.quote(SMILEY_TEXTS[i]));
		}
		mPattern = Pattern.compile(patternString.toString());
	}

	/**
	 * 把文字中的表情代码替换为表情图片
	 */
	public CharSequence replace(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			// Every match comes from the same SMILEY_TEXTS that filled the map, so the lookup
			// finds an entry.
			int resId = mSmileyToRes.get(matcher.group());
			builder.setSpan(new ImageSpan(mContext, resId), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
