/*
 * Checks the points balance against the server's per-IMEI totals, including awards made offline.
 * Those are counted locally and merged on the next sync: 5 offline plus 1 online gives 6 on both
 * sides, and 7 local plus 3 already on the server gives 10 on both sides.
 */
package net.cyneza.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.NetworkInfo;

import org.junit.Test;

import java.util.Date;

import support.AppTestBase;

public class PointsTest extends AppTestBase {

	@Test
	public void pointsAreFetchedAwardedAndSpentOnTheServer() {
		assertEquals(0, CynezaCredit.getPoints(app));
		CynezaCredit.awardPoints(app, 30);
		assertEquals(30, CynezaCredit.getPoints(app));
		// Spending 31 from a balance of 30 fails and changes nothing. Spending 10 succeeds and
		// leaves 20 locally and on the server.
		assertFalse(CynezaCredit.spendPoints(app, 31));
		assertTrue(CynezaCredit.spendPoints(app, 10));
		assertEquals(20, CynezaCredit.getPoints(app));
		assertEquals(20, (int) server.totals.get(IMEI));
		CynezaCredit.reportDeviceInfo(app);
		assertTrue(server.activations.contains(IMEI));
	}

	@Test
	public void offlineAwardsAreCountedLocallyAndUploadedWithTheNextAward() {
		assertEquals(0, CynezaCredit.getPoints(app));
		NetworkInfo online = setNetwork(null);
		CynezaCredit.awardPoints(app, 5);
		assertEquals(5, CynezaCredit.getPoints(app));
		assertNull(server.totals.get(IMEI));
		setNetwork(online);
		CynezaCredit.awardPoints(app, 1);
		assertEquals(6, (int) server.totals.get(IMEI));
		assertEquals(6, CynezaCredit.getPoints(app));
	}

	@Test
	public void aDeviceNotYetSyncedUploadsItsBalanceBeforeFetching() {
		NetworkInfo online = setNetwork(null);
		CynezaCredit.awardPoints(app, 7);
		server.totals.put(IMEI, 3);
		setNetwork(online);
		assertEquals(10, CynezaCredit.getPoints(app));
		assertEquals(10, (int) server.totals.get(IMEI));
	}

	@Test
	public void theSignersGiveNoSignatureWithoutTheHiddenKeys() {
		// For these inputs, both signers return null in this environment.
		assertNull(RequestSigner.signBasic(IMEI, "android", "1"));
		assertNull(RequestSigner.signWithDatesAndModel(IMEI, "android", "1", new Date(), new Date(), 3));
	}
}
