/*
 * Wraps MobclickAgent statistics calls and the UMSocialService share panel behind static methods,
 * so screens use one class for both.
 */
package com.rentenex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * 友盟统计与分享的统一入口
 */
public class UMengHelper {

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	/**
	 * 页面统计开始，与onPageEnd使用相同的页面名
	 */
	public static void onPageStart(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}

	public static void onPageEnd(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * 自定义事件统计
	 */
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/**
	 * 打开分享面板：分享文字，有图片时带上图片（标题随图片）
	 */
	public static void share(UMSocialService controller, Activity activity, String content,
			String title, Bitmap image) {
		// The text is set on every call; when the image is null, the title argument is not used.
		controller.setShareContent(content);
		if (image != null) {
			UMImage umImage = new UMImage(activity, image);
			umImage.setTitle(title);
			controller.setShareMedia(umImage);
		}
		// openShare runs last, so the panel opens with the content and media already set.
		controller.openShare(activity, false);
	}

	/**
	 * 把访客二维码图片分享给访客
	 */
	public static void shareFangKe(UMSocialService controller, Activity activity,
			String content, String title, Bitmap qrCode) {
		// Behaves the same as share, with the QR bitmap as the image; a null bitmap gives a
		// text-only share.
		share(controller, activity, content, title, qrCode);
	}
}
