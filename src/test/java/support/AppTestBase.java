/*
 * Gives each test a fresh server and points CreditApi and AdsManager at it. It also sets a fixed
 * IMEI on both the telephony shadow and the SDK, empties the static collections, and resets the
 * config flags that tests change. The server is stopped after each test. Subclasses use settle(),
 * setNetwork(), find() and host() to drive the app and inspect it.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.lanrivex.adscast.utils.AdsManager;

import net.cyneza.credit.CreditConfig;
import net.cyneza.credit.CynezaCredit;
import net.cyneza.credit.server.CreditApi;
import net.cyneza.credit.tasks.DownloadTask;
import net.cyneza.credit.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import standin.AppStart;
import standin.StandInServer;

/** A fresh stand-in server and device for each test; the SDK's static state set back. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * One fixed device id, the key under which the server records totals and reports for this
	 * device.
	 */
	protected static final String IMEI = "860000000000001";
	protected StandInServer server;
	protected Application app;

	@Before
	public void setUpDevice() throws Exception {
		server = new StandInServer();
		CreditApi.baseUrl = server.offersUrl();
		AdsManager.serverUrl = server.adsUrl();
		app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		CynezaCredit.imei = IMEI;
		FileUtils.setAppContext(app);
		// These static collections outlive a single test. Without emptying them, a record, a
		// cached icon or a running download left by an earlier test would change the next test's
		// results.
		CynezaCredit.pendingInstalls.clear();
		CynezaCredit.iconCache.clear();
		DownloadTask.downloading.clear();
		CreditConfig.showDetailOnClick = false;
		CreditConfig.autoDownInPushAd = true;
		// Date(0) puts the last push-ad request far in the past, so getPushAd is allowed unless a
		// test sets a recent time.
		CreditConfig.apiPushAdTime = new Date(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void settle() throws InterruptedException {
		// Idles the main looper and the AsyncTask pool until three checks in a row find them
		// quiet, or 1000 rounds pass.
		AppStart.settle();
	}

	/** Sets the active network (null: none) and gives back the one before. */
	protected NetworkInfo setNetwork(NetworkInfo network) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is read before it is replaced, so a test that calls setNetwork(null)
		// can restore it later.
		NetworkInfo before = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(network);
		return before;
	}

	/** The first view of that type in the tree, depth first. */
	protected static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		// The loop condition also checks for ViewGroup, so a leaf that does not match the type
		// simply returns null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	protected static Activity host() {
		// Each call sets up a new plain Activity to host SDK calls, and its shadow records the
		// activities it starts.
		return Robolectric.setupActivity(Activity.class);
	}
}
