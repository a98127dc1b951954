/*
 * Stand-in for com.umeng.socialize.controller.UMServiceFactory (Umeng social SDK): hands out
 * a share controller that sends nothing; its share panel does not open.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.media.UMImage;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService() {

			@Override
			public void setShareContent(String content) {
			}

			@Override
			public void setShareMedia(UMImage media) {
			}

			@Override
			public void openShare(Activity activity, boolean forceStaticShare) {
			}
		};
	}

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return getUMSocialService(descriptor);
	}
}
