/*
 * Stand-in for com.umeng.socialize.media.UMImage (Umeng social SDK): an image to share.
 * Sharing sends nothing, so nothing is kept.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	public UMImage(Context context, Bitmap bitmap) {
	}

	public void setTitle(String title) {
	}
}
