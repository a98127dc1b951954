/*
 * Stand-in for com.umeng.update.UmengUpdateAgent (Umeng update SDK). Every update check answers
 * that there is no newer version: the listener, if one is set, gets status 1 ("no update").
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/** The status for "the app is the newest version". */
	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener sListener;

	/** Whether a found update pops up its own dialog: no update is ever found, so nothing pops up. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	/** Checks for an update. */
	public static void update(Context context) {
		check();
	}

	/** Checks for an update now. */
	public static void forceUpdate(Context context) {
		check();
	}

	/** Shows the dialog for a found update; no update is ever found, so there is nothing to show. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}

	private static void check() {
		if (sListener != null) {
			// Answers at once on the caller's thread, whereas the SDK first checks its server
			// asynchronously.
			sListener.onUpdateReturned(NO_UPDATE, null);
		}
	}
}
