/*
 * Part of the host: drives the app's screens under Robolectric the way a user's device would,
 * for the start command (Start) and the tests. It opens a screen, lets its main looper and the
 * stand-in backend's answers run, follows the screens it starts and draws one into a PNG.
 */
package backend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rentenex.app.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class Host {

	/** A state of the screen that is waited for. */
	public interface Condition {
		boolean met();
	}

	/**
	 * Every screen opened this way sees the same fixed ANDROID_ID, written into the settings just
	 * before the activity is built; on a real device that value belongs to the device and the app
	 * never sets it.
	 */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// a device has an ANDROID_ID, which the login and the registration send
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "5a3c0e1f2b4d6a88");
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		pump(50);
		return activity;
	}

	/** Lets the main looper run, timers included, for about this many milliseconds. */
	public static void pump(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Pumps until the condition holds, for 20 seconds at most (a loaded machine is slow); tells whether it held. */
	public static boolean waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.met()) {
				return true;
			}
			sleep(20);
		}
		return condition.met();
	}

	/** Has the running stand-in answer the path with a server's error page, not JSON, until it restarts. */
	public static void errorPage(String path) throws Exception {
		Backend.start().on(path, new Backend.Handler() {
			public Object handle(Backend.Request r) {
				return "<html><body>500 Internal Server Error</body></html>";
			}
		});
	}

	/** Logs in from the login screen, as a user types and clicks, and gives the screen reached. */
	public static Activity login(String phone, String password) {
		Activity login = open(com.rentenex.app.ui.LoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_username)).setText(phone);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		click(login, R.id.btn_login);
		return next();
	}

	/** The seeded resident's home screen (MainActivity), logged in from the login screen. */
	public static Activity home() {
		return login("13800138000", "123456");
	}

	/** Waits for the next screen the app starts, and opens it; null when none starts. */
	public static Activity next() {
		final Intent[] started = new Intent[1];
		waitFor(new Condition() {
			public boolean met() {
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		if (started[0] == null) {
			return null;
		}
		try {
			Class<? extends Activity> screen = Class.forName(started[0].getComponent().getClassName())
					.asSubclass(Activity.class);
			return open(screen, started[0]);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text of the latest toast, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the screen shows a toast, and gives its text. */
	public static String waitForToast() {
		waitFor(new Condition() {
			public boolean met() {
				return toast() != null;
			}
		});
		return toast();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		pump(50);
	}

	/** The shown view whose text is this, or null. */
	public static View withText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int k = 0; k < group.getChildCount(); k++) {
				View found = withText(group.getChildAt(k), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void clickText(Activity activity, String text) {
		withText(activity.getWindow().getDecorView(), text).performClick();
		pump(50);
	}

	/** Draws the screen into a PNG file. */
	public static File snapshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The screen is always measured and laid out at exactly 480 by 800 pixels, so the PNG has
		// that size whatever display a real device would have.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
