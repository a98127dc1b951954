/*
 * Decodes an image file at reduced size in two passes: a bounds-only decode reads the dimensions,
 * then a power-of-two sample size is chosen so that both sides fit within 480x800 before the real
 * decode in RGB_565.
 */
package com.rentenex.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片处理
 */
public class Bimp {

	/**
	 * 压缩后的最大宽高
	 */
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/**
	 * 按比例缩小读取图片文件，宽高不超过480x800
	 */
	public static Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int w = options.outWidth;
		int h = options.outHeight;
		int sampleSize = 1;
		// For example, 2000x3000 tries 2 (1000x1500) and then 4 (500x750), which is still wider
		// than 480, so it settles on 8 (250x375).
		while (w / sampleSize > MAX_WIDTH || h / sampleSize > MAX_HEIGHT) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(srcPath, options);
	}
}
