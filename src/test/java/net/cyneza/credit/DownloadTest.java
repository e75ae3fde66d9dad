/*
 * Checks the download and install flow against the per-test server from AppTestBase. Offers are
 * found by paging OfferLoader. A wall row, a detail page or a JavaScriptCallBack starts the
 * download. settle() then lets the background work and the main looper finish before the tests
 * look at the written APK, the notifications, the server's request logs and the started
 * activities. Install credit is driven by broadcasting ACTION_PACKAGE_ADDED while a created
 * CynezaCreditService is alive, with a DownloadRecord already in CynezaCredit.pendingInstalls. The
 * static SDK state these tests touch is reset by AppTestBase before each test.
 */
package net.cyneza.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import net.cyneza.credit.download.model.AppInfo;
import net.cyneza.credit.download.model.DownloadRecord;
import net.cyneza.credit.push.OfferLoader;
import net.cyneza.credit.server.CreditApi;
import net.cyneza.credit.utils.FileUtils;
import net.cyneza.credit.utils.JavaScriptCallBack;
import net.cyneza.credit.view.AppDetailView;
import net.cyneza.credit.view.AppItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import support.AppTestBase;

public class DownloadTest extends AppTestBase {

	/**
	 * Pages through OfferLoader at offsets 0, 3, 6 and so on until an offer with the given appId
	 * appears. The loop's only exit is the return, so the id must be one the server actually
	 * serves.
	 */
	private AppInfo offer(int appId) {
		OfferLoader loader = new OfferLoader(this.app);
		for (int offset = 0;; offset += 3) {
			for (AppInfo app : loader.loadOffers(offset)) {
				if (app.appId == appId)
					return app;
			}
		}
	}

	/**
	 * Puts a DownloadRecord for the offer under the package name, so the package-added tests start
	 * as though the offer had been downloaded and was waiting to be installed.
	 */
	private void pendingInstall(int appId, String packageName) {
		DownloadRecord record = new DownloadRecord();
		record.app = offer(appId);
		CynezaCredit.pendingInstalls.put(packageName, record);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void theInstallButtonDownloadsReportsAndAsksToInstall() throws Exception {
		Activity host = host();
		CynezaCredit.showAppOffers(host);
		settle();
		// Robolectric records started activities but does not launch them, so the wall is built
		// from the intent that showAppOffers left on the host.
		CynezaAppListActivity wall = Robolectric.buildActivity(CynezaAppListActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		// The assertions below expect the row at position 2 to be offer 101, the farm app.
		AppItemView row = (AppItemView) wall.adapter.getView(2, null, wall.getListView());
		AppInfo farm = (AppInfo) row.getTag();
		row.installButton.performClick();
		settle();

		File apk = FileUtils.getApkFile(farm);
		// 6144 is the full length the server returns for this offer's APK; a partial write would
		// fail this check.
		assertEquals(6144, apk.length());
		// The notification id is the offer's appId, 101, which also appears in the download report
		// path IMEI/101.
		Notification done = shadowOf(notifications()).getNotification(101);
		assertEquals("下载完毕,点击安装。", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(("开心农场"), done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(IMEI + "/101", server.downloadReports.get(0));
		// Once the file is complete, the wall starts an activity that views the file with the
		// package-archive MIME type.
		Intent install = shadowOf(wall).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(farm, ((DownloadRecord) CynezaCredit.pendingInstalls.get("com.example.farm")).app);
		// 0 is View.VISIBLE, so the button stays shown after the install request.
		assertEquals(0, row.installButton.getVisibility());

		// a complete file is not fetched again
		int requests = server.fileRequests.size();
		// On a second click the file is already complete, so there is no new file request, only
		// another install intent.
		row.installButton.performClick();
		settle();
		assertEquals(requests, server.fileRequests.size());
		assertNotNull(shadowOf(wall).getNextStartedActivity());
	}

	@Test
	public void anIncompleteFileIsFetchedAgain() throws Exception {
		AppInfo chess = offer(102);
		// A 10-byte chess.apk plays the part of a broken earlier download. isApkDownloaded must
		// reject it. startInstall must then leave exactly 4096 bytes, so the old bytes are
		// replaced and not appended to (that would give 4106).
		File partial = new File(FileUtils.getDownloadDir(), "chess.apk");
		new FileOutputStream(partial).write(new byte[10]);
		assertTrue(!FileUtils.isApkDownloaded(chess));
		new JavaScriptCallBack(app, chess).startInstall();
		settle();
		assertEquals(4096, partial.length());
		assertTrue(FileUtils.isApkDownloaded(chess));
	}

	@Test
	public void anAddedPackageIsReportedCreditedStartedAndItsNotificationCancelled() throws Exception {
		// A launchable activity with a MAIN/LAUNCHER filter is registered for the package, and
		// notification 103 stands for its download notification. The broadcast goes out while a
		// created service is alive.
		pendingInstall(103, "com.example.music");
		ComponentName main = new ComponentName("com.example.music", "com.example.music.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		notifications().notify(103, new Notification());
		ServiceController<CynezaCreditService> service = Robolectric.buildService(CynezaCreditService.class).create();

		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.music")));
		settle();
		service.destroy();

		// 120 is offer 103's score, the same value the offer wall shows as its price, and both the
		// server total and the local balance must carry it.
		assertEquals(120, (int) server.totals.get(IMEI));
		assertEquals(120, CynezaCredit.getPoints(app));
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		assertNull(shadowOf(notifications()).getNotification(103));
	}

	@Test
	public void anAddedPackageWithNothingToLaunchIsCreditedAndItsNotificationCancelled() throws Exception {
		// Same flow with no launchable activity: the credit and the cancel must still happen, but
		// no activity is started.
		pendingInstall(103, "com.example.music");
		notifications().notify(103, new Notification());
		ServiceController<CynezaCreditService> service = Robolectric.buildService(CynezaCreditService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.music")));
		settle();
		service.destroy();
		assertEquals(120, CynezaCredit.getPoints(app));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(notifications()).getNotification(103));
	}

	@Test
	public void theInstallReportDoesNotHoldUpTheMainThread() throws Exception {
		pendingInstall(103, "com.example.music");
		// The socket is bound but never accepts, so connections sit in its backlog of 5 and the
		// install report gets no answer. Only the main-looper idle is timed and must take under
		// 5000 ms, which means the report must not block the main thread. Closing the socket
		// afterwards ends the waiting request before settle().
		ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		CreditApi.baseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/appscore2/";
		ServiceController<CynezaCreditService> service = Robolectric.buildService(CynezaCreditService.class).create();
		long start = System.currentTimeMillis();
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.music")));
		shadowOf(Looper.getMainLooper()).idle();
		long took = System.currentTimeMillis() - start;
		silent.close();
		settle();
		service.destroy();
		assertTrue("took " + took + " ms", took < 5000);
	}

	@Test
	public void theWebDetailPageComesFromTheOfferServerAndItsStartInstallDownloads() throws Exception {
		// The detail URL is offersUrl +
		// "detail.bin?downAppid=<appId>&productId=<productId>&imei=<IMEI>", so productId is set
		// first to pin that part.
		CynezaCredit.productId = "p1";
		Intent intent = new Intent(app, CynezaWebViewActivity.class).putExtra("vo", offer(105));
		CynezaWebViewActivity page = Robolectric.buildActivity(CynezaWebViewActivity.class, intent).setup().get();
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		assertEquals(server.offersUrl() + "detail.bin?downAppid=105&productId=p1&imei=" + IMEI,
				shadowOf(web).getLastLoadedUrl());
		((JavaScriptCallBack) shadowOf(web).getJavascriptInterface("androidCallBack")).startInstall();
		settle();
		assertTrue(server.fileRequests.contains("files/weather.apk"));
	}

	@Test
	public void theNativeDetailPageShowsTheOfferAndItsButtonDownloads() throws Exception {
		Intent intent = new Intent(app, ApkDetailActivity.class).putExtra("vo", offer(104));
		ApkDetailActivity page = Robolectric.buildActivity(ApkDetailActivity.class, intent).setup().get();
		AppDetailView detail = find(page.getWindow().getDecorView(), AppDetailView.class);
		// texts() joins labels in depth-first order, so the contains check requires name, version
		// and size to be adjacent and in that order.
		String texts = texts(detail);
		assertTrue(texts, texts.contains("记事本|版本:1.0|大小:3072|"));
		// The 20 in the expected text is offer 104's score.
		assertTrue(texts, texts.contains("首次安装该应用，可获增20积分"));
		detail.downloadButton.performClick();
		settle();
		assertTrue(server.fileRequests.contains("files/notes.apk"));
	}

	/**
	 * Returns the text of every non-button TextView in depth-first order, each followed by "|".
	 * Button is excluded because it is a TextView subclass, which keeps button labels out of the
	 * string. Views that are neither text nor groups add "".
	 */
	private static String texts(View view) {
		if (view instanceof TextView && !(view instanceof Button))
			return ((TextView) view).getText() + "|";
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}
}
