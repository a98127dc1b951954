/*
 * Stand-in for cn.jpush.android.api.JPushInterface (JPush SDK). There is no push service here:
 * setting the alias and tags succeeds at once (code 0).
 */
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

public class JPushInterface {

	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		// Calls back at once, whereas JPush answers asynchronously.
		callback.gotResult(0, alias, tags);
	}
}
