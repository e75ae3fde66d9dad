/*
 * Checks the offer wall. showAppOffers on a plain host either starts CynezaAppListActivity, which
 * the tests rebuild from the recorded intent, or shows an error dialog when there is no network or
 * no usable server answer. The tests cover the wall's sort order and row contents, loading more
 * offers when the list reaches its bottom, row icons going through the in-memory and file caches,
 * and how list clicks behave with CreditConfig.showDetailOnClick off and on.
 */
package net.cyneza.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.AbsListView;

import net.cyneza.credit.download.model.AppInfo;
import net.cyneza.credit.server.CreditApi;
import net.cyneza.credit.utils.FileUtils;
import net.cyneza.credit.view.AppItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import support.AppTestBase;

public class OfferWallTest extends AppTestBase {

	private CynezaAppListActivity openOfferWall() throws Exception {
		Activity host = host();
		CynezaCredit.showAppOffers(host);
		settle();
		Intent started = shadowOf(host).getNextStartedActivity();
		CynezaAppListActivity wall = Robolectric.buildActivity(CynezaAppListActivity.class, started).setup().get();
		// A second settle lets the work queued by the wall's setup finish before a test reads the
		// adapter.
		settle();
		return wall;
	}

	/**
	 * The adapter's offer ids, in display order.
	 */
	private static List<Integer> ids(CynezaAppListActivity wall) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object o : wall.adapter.getApps()) {
			ids.add(((AppInfo) o).appId);
		}
		return ids;
	}

	@Test
	public void offerWallListsTheOffersSortedWithThePointsInTheTitle() throws Exception {
		// Registering the chess package as installed should hide offer 102's button (4 is
		// View.INVISIBLE), while the uninstalled offer 103 keeps it at 0 (View.VISIBLE).
		PackageInfo chess = new PackageInfo();
		chess.packageName = "com.example.chess";
		shadowOf(app.getPackageManager()).installPackage(chess);
		CynezaAppListActivity wall = openOfferWall();
		assertEquals("您的总积分:0", wall.getTitle().toString());
		// by priority, then by score
		assertEquals(List.of(103, 102, 101), ids(wall));
		AppItemView row = (AppItemView) wall.adapter.getView(0, null, wall.getListView());
		assertEquals("音乐盒", row.titleView.getText().toString());
		assertEquals("安装获得120积分", row.priceView.getText().toString());
		assertEquals(0, row.installButton.getVisibility());
		AppItemView installed = (AppItemView) wall.adapter.getView(1, null, wall.getListView());
		assertEquals(4, installed.installButton.getVisibility());
	}

	@Test
	public void reachingTheBottomLoadsTheNextPage() throws Exception {
		CynezaAppListActivity wall = openOfferWall();
		// With first visible 1, 3 visible and 4 total, the last visible item is at 1 + 3 = 4,
		// which equals the total, so the list is at its bottom. Going idle then fetches the next
		// page, and offers 105 and 104 are merged into the same sort order.
		wall.onScroll(wall.getListView(), 1, 3, 4);
		wall.onScrollStateChanged(wall.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		assertEquals(List.of(103, 105, 102, 101, 104), ids(wall));
	}

	@Test
	public void aServerThatGivesNothingShowsTheFailureDialog() throws Exception {
		// A base URL under "gone/" gets no offers back, so the failure dialog must show and the
		// wall must not start.
		CreditApi.baseUrl = server.offersUrl() + "gone/";
		Activity host = host();
		CynezaCredit.showAppOffers(host);
		settle();
		assertEquals("网络通信失败，请重试！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheDialogOpensTheNetworkSettings() throws Exception {
		setNetwork(null);
		Activity host = host();
		CynezaCredit.showAppOffers(host);
		// No settle() is needed here: without a network, the dialog is read right after
		// showAppOffers returns.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的网络没有开启，是否对网络进行设置？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
	}

	@Test
	public void rowIconsShowTheDefaultIconThenTheServersFromTheFileCache() throws Exception {
		CynezaAppListActivity wall = openOfferWall();
		AppInfo music = (AppInfo) wall.adapter.getItem(0);
		// Clearing the in-memory cache forces the row to show the default bitmap first. After
		// settle() the server's icon is in iconCache and in the file cache, so
		// MyResourceManager.loadBitmap makes no new file request.
		CynezaCredit.iconCache.clear();
		AppItemView row = (AppItemView) wall.adapter.getView(0, null, wall.getListView());
		assertSame(MyResourceManager.getInstance().getDefaultBitmap(),
				((BitmapDrawable) row.iconView.getDrawable()).getBitmap());
		settle();
		assertSame(CynezaCredit.iconCache.get(music.iconUrl), ((BitmapDrawable) row.iconView.getDrawable()).getBitmap());
		assertNotNull(FileUtils.loadBitmap(music.iconUrl));
		int requests = server.fileRequests.size();
		assertNotNull(MyResourceManager.loadBitmap(music.iconUrl));
		assertEquals(requests, server.fileRequests.size());
	}

	@Test
	public void aListClickOpensTheWebDetailPageWhenShowDetailOnClick() throws Exception {
		CynezaAppListActivity wall = openOfferWall();
		// With showDetailOnClick false, a click starts nothing. With it true, row 0's offer (103)
		// is passed as the "vo" extra to the web detail page.
		wall.onListItemClick(wall.getListView(), null, 0, 0);
		assertEquals(null, shadowOf(wall).getNextStartedActivity());
		CreditConfig.showDetailOnClick = true;
		wall.onListItemClick(wall.getListView(), null, 0, 0);
		Intent detail = shadowOf(wall).getNextStartedActivity();
		assertEquals(CynezaWebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(103, ((AppInfo) detail.getSerializableExtra("vo")).appId);
	}
}
