/*
 * Checks the push ad and CreditConfig. getPushAd posts notification 101 for an offer, and the
 * tests replay its tap intent into a new CynezaCreditService, which either downloads the offer or
 * opens the web detail page depending on autoDownInPushAd. They also check the time gates on push
 * ads and the saving and loading of the config, both offline from preferences and online from the
 * server.
 */
package net.cyneza.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import net.cyneza.credit.download.model.AppInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

import support.AppTestBase;

public class PushAdAndConfigTest extends AppTestBase {

	/**
	 * Asks for a push ad and returns notification 101, or null if none was posted.
	 */
	private Notification pushAd() throws Exception {
		CynezaCredit.getPushAd(app);
		settle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
	}

	@Test
	public void thePushAdNotificationDownloadsTheOffer() throws Exception {
		CynezaCredit.setPushAdIcon(android.R.drawable.star_on);
		Notification notification = pushAd();
		assertEquals(android.R.drawable.star_on, notification.getSmallIcon().getResId());
		assertEquals("安装即获得50积分", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		// The PendingIntent's saved intent is delivered through startCommand to a newly created
		// service, which plays the part of the tap.
		Robolectric.buildService(CynezaCreditService.class, tapped).create().startCommand(0, 1).destroy();
		settle();
		assertTrue(server.fileRequests.contains("files/farm.apk"));
	}

	@Test
	public void aRestartWithoutAnIntentDoesNothing() throws Exception {
		// A null intent, as on a system restart of the service, must lead to no download and no
		// started activity.
		Robolectric.buildService(CynezaCreditService.class).create().get().onStartCommand(null, 0, 1);
		settle();
		assertTrue(server.fileRequests.isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withoutAutoDownloadThePushAdOpensTheWebDetailPage() throws Exception {
		CreditConfig.autoDownInPushAd = false;
		Intent tapped = shadowOf(pushAd().contentIntent).getSavedIntent();
		Robolectric.buildService(CynezaCreditService.class, tapped).create().startCommand(0, 1).destroy();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(CynezaWebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(101, ((AppInfo) opened.getSerializableExtra("vo")).appId);
		assertFalse(server.fileRequests.contains("files/farm.apk"));
	}

	@Test
	public void noPushAdBeforeTheIntervalHasPassed() throws Exception {
		// Last shown 599 s ago with a 600 s interval is not yet due, so no notification. At 601 s
		// the interval has expired.
		CreditConfig.apiPushAdTime = new Date(System.currentTimeMillis() - 599 * 1000L);
		CreditConfig.pushInterval = 600;
		assertNull(pushAd());
		CreditConfig.apiPushAdTime = new Date(System.currentTimeMillis() - 601 * 1000L);
		assertTrue(CreditConfig.isApiPushAdExpired());
	}

	@Test
	public void theConfigIsSavedLoadedAndUpdatedFromTheServer() {
		// Offline, loadConfig must restore the saved values. Online, it must take the server's
		// values and store pushInterval (1800) in the "ConfigParam" preferences.
		NetworkInfo online = setNetwork(null);
		CreditConfig.creditTitle = "金币";
		CreditConfig.showDetailOnClick = true;
		CreditConfig.minScore = 40;
		CreditConfig.saveConfig(app);
		CreditConfig.creditTitle = "积分";
		CreditConfig.showDetailOnClick = false;
		CreditConfig.minScore = 0;
		CreditConfig.loadConfig(app);
		assertEquals("金币", CreditConfig.creditTitle);
		assertTrue(CreditConfig.showDetailOnClick);
		assertEquals(40, CreditConfig.minScore);

		setNetwork(online);
		CreditConfig.loadConfig(app);
		assertEquals("积分", CreditConfig.creditTitle);
		assertFalse(CreditConfig.showDetailOnClick);
		assertEquals(1800, CreditConfig.pushInterval);
		assertEquals(1800, app.getSharedPreferences("ConfigParam", 0).getInt("pushInterval", 0));
	}

	@Test
	public void thePushAdIsShownOncePerDay() {
		// Date(0) lies on an earlier day, so the ad counts as not shown. saveShowPushAdTime then
		// marks it shown today.
		CreditConfig.showPushAdTime = new Date(0);
		assertFalse(CreditConfig.isPushAdShownToday());
		CreditConfig.saveShowPushAdTime(app);
		assertTrue(CreditConfig.isPushAdShownToday());
	}
}
