/*
 * The start: runs the app in Robolectric, its host, as Android would. It starts the site's server
 * stand-in on loopback and points the app at it, gives the host a location fix and its address,
 * launches the manifest's launcher activity, lets the welcome screen hand over, starts the activity
 * that it started, and prints what the screen then shows. It asserts nothing; the default test run
 * leaves it out (README: the start command).
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvador.wjx.R;
import com.evvador.wjx.api.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		SiteServer site = new SiteServer("1");
		site.pointAppHere();
		Application app = RuntimeEnvironment.getApplication();
		HostGeocoder.setPlace(app, LocationManager.GPS_PROVIDER, 28.2, 112.97, "湖南省", "长沙市", "雨花区", "湖南省长沙市雨花区");

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity welcome = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println("launched: " + welcome.getClass().getName());
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(welcome).getNextStartedActivity();
		}
		System.out.println("welcome finished: " + welcome.isFinishing() + ", toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("update_code: " + SharedUtil.config().getString("update_code"));
		if (next == null) {
			System.out.println("the welcome screen started nothing");
			site.stop();
			return;
		}
		Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("activity: " + shown.getClass().getName() + " \"" + shown.getTitle() + "\"");
		WebView web = shown.findViewById(R.id.chrome);
		if (web != null) {
			System.out.println("web view loaded: " + shadowOf(web).getLastLoadedUrl());
			System.out.println("user agent: " + web.getSettings().getUserAgentString());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			TextView msg = dialog.findViewById(R.id.dialog_msg);
			System.out.println("dialog: " + (msg == null ? dialog : msg.getText()));
		} else {
			System.out.println("dialog: none");
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		SharedUtil config = SharedUtil.config();
		System.out.println("location: " + config.getString("location"));
		System.out.println("push channel id: " + config.getString("push_channel_id") + ", user id: " + config.getString("push_user_id"));
		site.stop();
	}
}
