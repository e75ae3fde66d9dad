/*
 * The start: Robolectric stands in for the Android host. This starts the stand-in server, points
 * the offer and ad server settings at it, gives the device an IMEI (the device's part), launches the
 * app's launcher activity as Android would and prints what its first screen shows, then taps pic1
 * and prints the points dialog. Run by the README's start command; it asserts nothing.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrivex.adscast.utils.AdsManager;

import net.cyneza.credit.server.CreditApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer();
		CreditApi.baseUrl = server.offersUrl();
		AdsManager.serverUrl = server.adsUrl();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService("phone")).setDeviceId("860000000000001");

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		settle();

		System.out.println("== " + launcher.getSimpleName() + " \"" + activity.getTitle() + "\"");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		for (Notification n : shadowOf((NotificationManager) app.getSystemService("notification")).getAllNotifications()) {
			System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}

		View pic1 = activity.findViewById(activity.getResources().getIdentifier("pic1", "id", app.getPackageName()));
		System.out.println("== tap pic1");
		pic1.performClick();
		settle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle());
			System.out.println("  " + shadowOf(dialog).getMessage());
			System.out.println("  [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
					+ dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
		} else {
			Intent next = shadowOf(activity).getNextStartedActivity();
			System.out.println("opens " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
		}
		server.stop();
	}

	/**
	 * Lets the host run what the app queued: AsyncTasks on their threads and the main looper, until
	 * both stay quiet (10 s at most).
	 */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int quiet = 0, i = 0; quiet < 3 && i < 1000; i++) {
			main.idle();
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !main.isIdle();
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(10);
		}
	}

	private static void print(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String extra = "";
		if (view instanceof ImageView) {
			Drawable d = ((ImageView) view).getDrawable();
			extra = d == null ? " (no image)" : " image " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight();
		}
		System.out.println(indent + view.getClass().getSimpleName() + id + extra
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
