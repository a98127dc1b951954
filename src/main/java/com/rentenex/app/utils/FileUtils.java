/*
 * Writes a Bitmap as a JPEG at quality 80 into a directory and creates the directory if it is
 * absent; the finally block closes the stream even when compress or flush throws.
 */
package com.rentenex.app.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 将图片以JPEG格式保存到 dirPath/fileName，目录不存在时创建，同名文件被覆盖
	 */
	public static void saveBitmap2File(Bitmap bitmap, String dirPath, String fileName)
			throws IOException {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
