/*
 * The start command (see README): the stand-in backend, then the app from its launcher screen
 * GotoActivity under Robolectric, its host. It follows the screens the app opens by itself,
 * prints the one it reaches and leaves a PNG of it in target/screen.png.
 * -Dphone=... -Dpassword=... go through the welcome pages and log in from the login screen.
 */
package backend;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.rentenex.app.R;
import com.rentenex.app.ui.GotoActivity;
import com.rentenex.app.ui.LoginActivity;
import com.rentenex.app.ui.WelcomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the device is the size that the snapshot draws
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Start {

	@Test
	public void start() throws Exception {
		Backend.start();
		Activity screen = Host.open(GotoActivity.class, null);
		Activity next;
		while ((next = Host.next()) != null) {
			screen = next;
			System.out.println("screen: " + screen.getClass().getSimpleName());
			String phone = System.getProperty("phone");
			if (screen instanceof WelcomePageActivity && phone != null) {
				ViewPager pages = (ViewPager) screen.findViewById(R.id.vp_welcome_page);
				pages.setCurrentItem(pages.getAdapter().getCount() - 1);
				Host.clickText(screen, "立即体验");
			}
			if (screen instanceof LoginActivity && phone != null) {
				((EditText) screen.findViewById(R.id.et_username)).setText(phone);
				((EditText) screen.findViewById(R.id.et_pwd)).setText(System.getProperty("password", ""));
				Host.click(screen, R.id.btn_login);
			}
		}
		Host.pump(1000);
		if (Host.toast() != null) {
			System.out.println("toast: " + Host.toast());
		}
		File png = Host.snapshot(screen, new File("target/screen.png"));
		System.out.println("reached " + screen.getClass().getSimpleName() + ", drawn in " + png.getPath());
	}
}
