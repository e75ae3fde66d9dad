/*
 * Fetches ads from the ad server one at a time and keeps three maps keyed by ad id: the ad itself
 * and its state here, and its display mode in AdsPolicyHelper. loadNext does the network and file
 * work on a fresh thread, and removeAd clears all three maps together.
 */
package com.lanrivex.adscast.service;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import com.lanrivex.adscast.model.vo.AdsItem;
import com.lanrivex.adscast.transport.TransportHttpClient;
import com.lanrivex.adscast.utils.AdsManager;
import com.lanrivex.adscast.utils.AdsPolicy;

/**
 * 跟踪的广告和它们的状态（0 待展示，1 已展示）
 */
public final class AdsTracker {
	static final Map<Integer, AdsItem> ads = new ConcurrentHashMap<Integer, AdsItem>();
	static final Map<Integer, Integer> states = new ConcurrentHashMap<Integer, Integer>();

	public static void removeAd(int adId) {
		ads.remove(adId);
		states.remove(adId);
		AdsPolicyHelper.modes.remove(adId);
	}

	public static void setAdState(int adId, int state) {
		states.put(adId, state);
	}

	/**
	 * 在后台线程从广告服务器取 adId 之后的广告，图片存为本地文件，以状态 0 跟踪
	 */
	public void loadNext(final int adId) {
		new Thread() {
			@Override
			public void run() {
				try {
					// The body is decoded as UTF-8 JSON; get throws unless the transport reports
					// status 000000, and that lands in the catch below.
					JSONObject json = new JSONObject(new String(get(AdsManager.serverUrl + "next?after=" + adId), "UTF-8"));
					AdsItem item = new AdsItem();
					item.adId = json.getInt("adId");
					// A null default keeps absent keys null rather than empty; optDouble gives NaN
					// for an absent coordinate.
					item.phoneNumber = json.optString("phoneNumber", null);
					item.smsNumber = json.optString("smsNumber", null);
					item.webUrl = json.optString("webUrl", null);
					item.latitude = json.optDouble("latitude");
					item.longitude = json.optDouble("longitude");
					item.buyUrl = json.optString("buyUrl", null);
					item.feedbackUrl = json.optString("feedbackUrl", null);
					item.downloadUrl = json.optString("downloadUrl", null);
					File dir = new File(Environment.getExternalStorageDirectory(), "AdsCast/cache");
					dir.mkdirs();
					// The image is saved as AdsCast/cache/ad_<id>.png on external storage, and a
					// second load of the same id overwrites it.
					File image = new File(dir, "ad_" + item.adId + ".png");
					FileOutputStream out = new FileOutputStream(image);
					out.write(get(json.getString("imageUrl")));
					out.close();
					item.imagePath = image.getPath();
					states.put(item.adId, 0);
					AdsPolicyHelper.modes.put(item.adId, json.optInt("mode", AdsPolicy._POLICYMODE_NORMAL));
					// The ad goes in last, so whoever sees it in ads already finds its state and
					// mode.
					ads.put(item.adId, item);
				} catch (Exception e) {
					// Because every put comes at the end, a failure leaves no trace in the maps
					// and the ad is simply not tracked.
					e.printStackTrace();
				}
			}
		}.start();
	}

	private static byte[] get(String url) throws Exception {
		TransportHttpClient client = new TransportHttpClient();
		ServiceResult result = new ServiceResult();
		try {
			client.initGet(url);
			// Uses a 30 second connect timeout; the finally disconnects on both the success and
			// the error paths.
			client.connect(30 * 1000);
			byte[] data = client.readResponse(result);
			if (!"000000".equals(result.statusCode)) {
				throw new Exception("ad server answered " + result.statusCode);
			}
			return data;
		} finally {
			client.disconnect();
		}
	}
}
