/*
 * Launch tests for mainActivity against the test server. They check that the SDK starts its
 * service, activates the device and posts a push notice, and that pic1 gets an image. Clicking
 * pic1 then either shows the points dialog or opens the game.
 */
package cn.m15.xys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import net.cyneza.credit.CynezaAppListActivity;
import net.cyneza.credit.CynezaCredit;
import net.cyneza.credit.CynezaCreditService;
import net.cyneza.credit.server.CreditApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import support.AppTestBase;

public class MainActivityTest extends AppTestBase {

	@Test
	public void launchInitsTheSdkAndShowsPic1() throws Exception {
		// setup runs create, start and resume, so the launch work has begun before settle.
		mainActivity activity = Robolectric.buildActivity(mainActivity.class).setup().get();
		settle();
		assertEquals(CynezaCreditService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The device's IMEI reached the activate call, and the activated flag was stored in
		// app_data.
		assertTrue(server.activations.contains(IMEI));
		assertTrue(app.getSharedPreferences("app_data", 0).getBoolean("isActived", false));
		// the push-ad list's first offer
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101));
		// A fresh device starts at 0 points.
		assertEquals(0, CynezaCredit.getPoints(app));
		assertNotNull(((ImageView) activity.findViewById(R.id.pic1)).getDrawable());
	}

	@Test
	public void aDeviceWithoutADeviceIdStillLaunches() throws Exception {
		// A null device id must stop neither the launch nor the image.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		mainActivity activity = Robolectric.buildActivity(mainActivity.class).setup().get();
		settle();
		assertNotNull(((ImageView) activity.findViewById(R.id.pic1)).getDrawable());
	}

	@Test
	public void underHundredPointsTheGateOffersTheOfferWall() throws Exception {
		mainActivity activity = Robolectric.buildActivity(mainActivity.class).setup().get();
		settle();
		activity.findViewById(R.id.pic1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// With no points, the click shows the dialog with 0 and starts nothing yet.
		assertEquals("    你的积分      0", shadowOf(dialog).getMessage().toString());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// The positive button leads to the offer-wall list.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(CynezaAppListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pointsCreditedByAnInstallOpenTheGame() throws Exception {
		// offer 103 is worth 120 points
		new CreditApi(app).reportInstallOk("android_v1.5.4", IMEI, "YOUR_APP_ID", "YOUR_APP_SECRET", 103,
				new Date(), new Date(), false);
		// With points credited before launch, the first click starts the game directly, without
		// the dialog.
		mainActivity activity = Robolectric.buildActivity(mainActivity.class).setup().get();
		activity.findViewById(R.id.pic1).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(startActivity.class.getName(), started.getComponent().getClassName());
		settle();
	}
}
