/*
 * Stand-in for com.umeng.socialize.controller.UMSocialService (Umeng social SDK): the share
 * controller, with the text and image to share and the share panel.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.media.UMImage;

public interface UMSocialService {

	void setShareContent(String content);

	void setShareMedia(UMImage media);

	void openShare(Activity activity, boolean forceStaticShare);
}
