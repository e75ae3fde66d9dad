/*
 * Exercises the pop ad page end to end: its image and button bar, each button's effect, rotation,
 * closing full-size versus ordinary ads, and how the transport handles error answers. Ads come
 * from the test server through AdsTracker, whose static maps are shared across tests.
 */
package com.lanrivex.adscast.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrivex.adscast.AdsWebViewActivity;
import com.lanrivex.adscast.PopAdsActivity;
import com.lanrivex.adscast.model.vo.AdsItem;
import com.lanrivex.adscast.transport.TransportHttpClient;
import com.lanrivex.adscast.utils.AdsManager;
import com.lanrivex.adscast.view.AdsMaxView2;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import support.AppTestBase;

public class PopAdsTest extends AppTestBase {

	@Before
	public void forgetAds() {
		// The maps are static, so without clearing them, ads from one test would leak into the
		// next.
		AdsTracker.ads.clear();
		AdsTracker.states.clear();
		AdsPolicyHelper.modes.clear();
	}

	private AdsItem item() throws Exception {
		AdsItem item = new AdsItem();
		item.adId = 5;
		// The image sits in the app cache as ad5.png, so saving copies it to AdsCast/ad5.png.
		item.imagePath = new File(app.getCacheDir(), "ad5.png").getPath();
		Files.copy(new File(StandInServer.DATA, "files/ad1.png").toPath(), new File(item.imagePath).toPath());
		item.phoneNumber = "10010";
		item.webUrl = "www.example.com/ad5";
		item.buyUrl = "https://shop.example.com/ad5";
		item.latitude = 31.2;
		item.longitude = 121.4;
		return item;
	}

	private static ActivityController<PopAdsActivity> open(AdsItem item) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopAdsActivity.class).putExtra("vo", item);
		return Robolectric.buildActivity(PopAdsActivity.class, intent).setup();
	}

	private static void tap(AdsMaxView2 view, String word) {
		// Child 0 is the image and child 1 the button bar, in the order AdsMaxView2 adds them.
		LinearLayout bar = (LinearLayout) view.getChildAt(1);
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Buttons are found by their label, for example 电话.
			if (((Button) bar.getChildAt(i)).getText().toString().equals(word))
				bar.getChildAt(i).performClick();
		}
		// Idling the main looper delivers any messages the tap posted before the checks run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 1000 times at 10 ms, about ten seconds, since loadNext works on its own
		// thread.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void theAdPageShowsTheImageAndItsButtonsActOnTheAd() throws Exception {
		PopAdsActivity page = open(item()).get();
		AdsMaxView2 view = find(page.getWindow().getDecorView(), AdsMaxView2.class);
		assertTrue(((ImageView) view.getChildAt(0)).getDrawable() != null);
		// The bar starts hidden, and the first tap on the image shows it.
		assertEquals(View.INVISIBLE, view.getBtnVisible());
		view.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, view.getBtnVisible());

		tap(view, "保存");
		assertEquals("保存广告图片成功！", ShadowToast.getTextOfLatestToast());
		// saveImage keeps the file name under AdsCast.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "AdsCast/ad5.png").isFile());
		tap(view, "电话");
		assertEquals("tel:10010", shadowOf(page).getNextStartedActivity().getDataString());
		SharedPreferences prefs = app.getSharedPreferences("adscast_data", 0);
		assertTrue(prefs.getLong("last_call_time", 0) > System.currentTimeMillis());
		tap(view, "网页");
		Intent web = shadowOf(page).getNextStartedActivity();
		assertEquals(AdsWebViewActivity.class.getName(), web.getComponent().getClassName());
		// The web address opens inside the app's WebView page, not an external browser.
		assertEquals("http://www.example.com/ad5", web.getStringExtra("web_url"));
		tap(view, "购买");
		// A buy address that already has a scheme is passed through unchanged.
		assertEquals("https://shop.example.com/ad5", shadowOf(page).getNextStartedActivity().getStringExtra("web_url"));
		tap(view, "地图");
		// Uses the latitude and longitude from the item, with zoom 15.
		assertEquals("geo:31.2,121.4?z=15", shadowOf(page).getNextStartedActivity().getDataString());
		// One action code was counted once, and opening the page counted one show for ad 5.
		assertEquals(1, prefs.getInt("action_288", 0));
		assertEquals(1, prefs.getInt("shown_5", 0));
	}

	@Test
	public void savingFailsWithoutTheImage() throws Exception {
		AdsItem item = item();
		// saveImage returns 1 for a missing file, and the page reports that with this toast.
		new File(item.imagePath).delete();
		AdsMaxView2 view = find(open(item).get().getWindow().getDecorView(), AdsMaxView2.class);
		tap(view, "保存");
		assertEquals("抱歉！保存广告图片失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rotationKeepsTheButtonBar() throws Exception {
		ActivityController<PopAdsActivity> controller = open(item());
		AdsMaxView2 view = find(controller.get().getWindow().getDecorView(), AdsMaxView2.class);
		view.getChildAt(0).performClick();
		// Switching to landscape reorients the same view in place, and the bar stays visible.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(LinearLayout.HORIZONTAL, view.getOrientation());
		assertEquals(View.VISIBLE, view.getBtnVisible());
		// A full recreate builds a new view, which must still show the bar.
		controller.recreate();
		view = find(controller.get().getWindow().getDecorView(), AdsMaxView2.class);
		assertEquals(View.VISIBLE, view.getBtnVisible());
	}

	@Test
	public void closingAFullSizeAdFetchesTheNextOne() throws Exception {
		final List<Integer> closed = new ArrayList<Integer>();
		// Records the what of each close message; 7 identifies this listener.
		AdsManager.getInstance().setCloseListener(new AdsManager.CloseListener(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				closed.add(msg.what);
			}
		}, 7));
		// The server answers after=2 with ad 1.
		AdsManager.getInstance().getTracker().loadNext(2);
		waitFor(() -> AdsTracker.ads.containsKey(1));
		// ad 1 is full-size
		open(AdsTracker.ads.get(1)).pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Closing ad 1 told the listener exactly once.
		assertEquals(List.of(7), closed);
		waitFor(() -> AdsTracker.ads.containsKey(2));
		// The full-size ad is dropped on close, and the next one, ad 2, is loaded with state 0 and
		// a non-empty cached image.
		assertFalse(AdsTracker.ads.containsKey(1));
		assertEquals(0, (int) AdsTracker.states.get(2));
		assertTrue(new File(AdsTracker.ads.get(2).imagePath).length() > 0);

		// ad 2 is an ordinary one: it is kept, marked shown
		open(AdsTracker.ads.get(2)).pause().stop().destroy();
		assertEquals(1, (int) AdsTracker.states.get(2));
		// AdsManager is a process singleton, so the listener must be cleared for later tests.
		AdsManager.getInstance().setCloseListener(null);
	}

	@Test
	public void theTransportTellsAnErrorFromAnAnswer() throws Exception {
		TransportHttpClient client = new TransportHttpClient();
		ServiceResult result = new ServiceResult();
		// The transport itself: after=1 gives ad 2 with status 000000.
		client.initGet(server.adsUrl() + "next?after=1");
		client.connect(5000);
		assertTrue(new String(client.readResponse(result), "UTF-8").contains("\"adId\":2"));
		assertEquals("000000", result.statusCode);
		result = new ServiceResult();
		client.initGet(server.adsUrl() + "next?after=99");
		client.connect(5000);
		// An error answer for after=99 must throw from readResponse rather than return data, and
		// must leave a status other than 000000.
		try {
			client.readResponse(result);
			fail("an error answer was read as data");
		} catch (Exception expected) {
		}
		assertFalse("000000".equals(result.statusCode));
	}
}
