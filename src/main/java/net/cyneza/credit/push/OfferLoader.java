/*
 * Fetches one page of offer-wall apps from the offers endpoint, using the device and product
 * fields held in CynezaCredit; the signature covers the offset too.
 */
package net.cyneza.credit.push;

import android.content.Context;

import java.util.ArrayList;

import net.cyneza.credit.CynezaCredit;
import net.cyneza.credit.RequestSigner;
import net.cyneza.credit.download.model.AppInfo;
import net.cyneza.credit.server.CreditApi;

/**
 * 积分墙的应用列表，按页从服务器读取
 */
public final class OfferLoader {

	public OfferLoader(Context context) {
	}

	/**
	 * 从 offset（已显示的条数）开始的一页应用；服务器没有给出时为 null 或空
	 */
	public ArrayList<AppInfo> loadOffers(int offset) {
		// request drops null parameter values, so an absent imei simply goes unsent.
		return CreditApi.toApps(CreditApi.request("offers", "sdkVer", "android_v1.5.4",
				"imei", CynezaCredit.imei, "productId", CynezaCredit.productId, "appKey", CynezaCredit.appKey,
				"offset", offset, "testMode", CynezaCredit.testMode,
				"sign", RequestSigner.signAltWithCount(CynezaCredit.imei, "android", CynezaCredit.productId, offset)));
	}
}
