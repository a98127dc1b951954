/*
 * Keeps a lazily created static singleton holding a stack of open activities, so any screen can
 * close others at once. Closing always finishes an activity before removing it, and the bulk
 * closes walk a copy of the stack from top to bottom.
 */
package com.rentenex.app.entity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 打开的Activity栈管理：界面打开时压栈，退出登录、注册完成等时机统一关闭
 */
public class ActivityManger {

	private static ActivityManger instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManger() {
	}

	public static ActivityManger getInstance() {
		if (instance == null) {
			instance = new ActivityManger();
		}
		return instance;
	}

	/**
	 * 压栈
	 */
	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 关闭并移出栈
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	/**
	 * 关闭栈中除指定类之外的所有Activity
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		// Iterates over a copy because popActivity removes entries from the stack, which would
		// disturb an index walk over the live stack.
		List<Activity> activities = new ArrayList<Activity>(activityStack);
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (!activity.getClass().equals(cls)) {
				popActivity(activity);
			}
		}
	}

	/**
	 * 关闭栈中所有Activity并清空
	 */
	public void clearAll() {
		List<Activity> activities = new ArrayList<Activity>(activityStack);
		for (int i = activities.size() - 1; i >= 0; i--) {
			popActivity(activities.get(i));
		}
		activityStack.clear();
	}

	/**
	 * 退出程序：关闭所有打开的界面
	 */
	public void exit() {
		clearAll();
	}
}
