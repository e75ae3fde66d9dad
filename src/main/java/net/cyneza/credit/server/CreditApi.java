/*
 * Talks to the offer-wall server: each call builds a signed GET through request and reads a JSON
 * reply. A missing or failed reply turns into a plain fallback value (false, -1, 0, null or no
 * change). Only fetchAppConfig uses the stored context, to save the settings it writes into
 * CreditConfig.
 */
package net.cyneza.credit.server;

import android.content.Context;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import net.cyneza.credit.CreditConfig;
import net.cyneza.credit.RequestSigner;
import net.cyneza.credit.download.model.AppInfo;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分墙服务器接口：每个请求是 GET 服务器地址 + 方法名 + 参数，服务器以 JSON 回答
 */
public final class CreditApi {
	/** 积分墙服务器地址 */
	public static String baseUrl = "http://test.offers.example:80/appscore2/";

	/**
	 * Platform value fed into every signature.
	 */
	private static final String OS = "android";

	private Context context;

	public CreditApi(Context context) {
		this.context = context;
	}

	/**
	 * Sends device details to register the install; returns true only when the reply carries ok as
	 * true.
	 */
	public boolean activate(String productId, String appKey, String imei, String phoneNumber, String sdkVer,
			String manufacturer, String os, String model, int width, int height, boolean testMode) {
		JSONObject json = request("activate", "productId", productId, "appKey", appKey, "imei", imei,
				"phone", phoneNumber, "sdkVer", sdkVer, "manufacturer", manufacturer, "os", os, "model", model,
				"width", width, "height", height, "testMode", testMode,
				"sign", RequestSigner.signBasic(imei, OS, productId));
		// optBoolean gives false for a missing ok.
		return json != null && json.optBoolean("ok");
	}

	/**
	 * 把 amount（可为负）加到服务器上该设备的总积分
	 */
	public boolean addScore(String sdkVer, String imei, String productId, String appKey, int amount,
			boolean testMode) {
		// The amount is part of the signature as a decimal string, so -50 signs as "-50".
		JSONObject json = request("addScore", "sdkVer", sdkVer, "imei", imei, "productId", productId,
				"appKey", appKey, "amount", amount, "testMode", testMode,
				"sign", RequestSigner.signWithExtra(imei, OS, productId, String.valueOf(amount)));
		return json != null && json.optBoolean("ok");
	}

	/**
	 * 服务器上的总积分，失败时为负数
	 */
	public int fetchScore(String sdkVer, String imei, String productId, String appKey, boolean testMode) {
		JSONObject json = request("score", "sdkVer", sdkVer, "imei", imei, "productId", productId,
				"appKey", appKey, "testMode", testMode, "sign", RequestSigner.signAlt(imei, OS, productId));
		// -1 covers both a failed request and a reply without total, so a real total of 0 stays
		// distinguishable.
		return json == null ? -1 : json.optInt("total", -1);
	}

	/**
	 * 取服务器的客户端配置，写入 CreditConfig 并保存
	 */
	public void fetchAppConfig(String sdkVer, String productId, String appKey, String imei) {
		JSONObject json = request("config", "sdkVer", sdkVer, "productId", productId, "appKey", appKey,
				"imei", imei, "sign", RequestSigner.signBasic(imei, OS, productId));
		// A failed request leaves every setting and the saved copy untouched.
		if (json == null)
			return;
		// Each key defaults to the current value, so keys the server leaves out keep their
		// settings.
		CreditConfig.creditTitle = json.optString("creditTitle", CreditConfig.creditTitle);
		CreditConfig.visibleInAppList = json.optBoolean("visibleInAppList", CreditConfig.visibleInAppList);
		CreditConfig.visibleInPushAd = json.optBoolean("visibleInPushAd", CreditConfig.visibleInPushAd);
		CreditConfig.pushAdDelay = json.optInt("pushAdDelay", CreditConfig.pushAdDelay);
		CreditConfig.autoPushType = json.optInt("autoPushType", CreditConfig.autoPushType);
		CreditConfig.enableApiPushAd = json.optBoolean("enableApiPushAd", CreditConfig.enableApiPushAd);
		CreditConfig.autoDownInPushAd = json.optBoolean("autoDownInPushAd", CreditConfig.autoDownInPushAd);
		CreditConfig.pushAdSound = json.optBoolean("pushAdSound", CreditConfig.pushAdSound);
		CreditConfig.pushInterval = json.optInt("pushInterval", CreditConfig.pushInterval);
		CreditConfig.showDetailOnClick = json.optBoolean("showDetailOnClick", CreditConfig.showDetailOnClick);
		CreditConfig.autoActiveScore = json.optBoolean("autoActiveScore", CreditConfig.autoActiveScore);
		CreditConfig.minScore = json.optInt("minScore", CreditConfig.minScore);
		// Saves only after all fields are set, so the stored copy matches memory.
		CreditConfig.saveConfig(context);
	}

	/**
	 * 推送广告的应用列表
	 */
	public ArrayList<AppInfo> fetchAppList(String sdkVer, String productId, String appKey, String imei,
			int sdkVersion, boolean testMode) {
		// The signature takes the numeric SDK version, not the sdkVer string.
		return toApps(request("pushAds", "sdkVer", sdkVer, "productId", productId, "appKey", appKey,
				"imei", imei, "sdkVersion", sdkVersion, "testMode", testMode,
				"sign", RequestSigner.signWithSdkVersion(imei, OS, productId, sdkVersion)));
	}

	/**
	 * 报告应用已安装；返回服务器上新的总积分，失败时为 0 或更小
	 */
	public int reportInstallOk(String sdkVer, String imei, String productId, String appKey, int appId,
			Date start, Date end, boolean testMode) {
		// Dates travel as epoch milliseconds.
		JSONObject json = request("installOk", "sdkVer", sdkVer, "imei", imei, "productId", productId,
				"appKey", appKey, "appId", appId, "start", start.getTime(), "end", end.getTime(),
				"testMode", testMode, "sign", RequestSigner.signWithDatesAndModel(imei, OS, productId, start, end, appId));
		// 0 stands for failure here, as it does for a reply without total.
		return json == null ? 0 : json.optInt("total", 0);
	}

	/**
	 * Fire and forget: the reply, or its absence, is ignored.
	 */
	public static void reportDownloadOk(String sdkVer, String imei, String productId, String appKey, int appId,
			Date start, Date end, boolean testMode) {
		request("downloadOk", "sdkVer", sdkVer, "imei", imei, "productId", productId, "appKey", appKey,
				"appId", appId, "start", start.getTime(), "end", end.getTime(), "testMode", testMode,
				"sign", RequestSigner.signAltWithDatesAndModel(imei, OS, productId, start, end, appId));
	}

	/**
	 * GET 服务器地址 + method，params 为名值对（值为 null 的略去）；返回服务器的 JSON，失败时为 null
	 */
	public static JSONObject request(String method, Object... params) {
		try {
			// The method is appended with no separator, so baseUrl must end with a slash. For
			// example, request("score", "imei", "42", "phone", null) gives baseUrl +
			// score?imei=42: the null pair is skipped and only the first kept pair gets '?'.
			StringBuilder url = new StringBuilder(baseUrl).append(method);
			char separator = '?';
			// The i + 1 bound ignores a trailing name with no value.
			for (int i = 0; i + 1 < params.length; i += 2) {
				if (params[i + 1] != null) {
					url.append(separator).append(params[i]).append('=')
							.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
					separator = '&';
				}
			}
			HttpGet get = new HttpGet(url.toString());
			// Allows 30 s to connect and 30 s between reads.
			get.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);
			get.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
			HttpResponse response = new DefaultHttpClient().execute(get);
			// Any status but 200 falls through to null, as does any exception, including a reply
			// that is not a JSON object.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 服务器回答中的 apps 数组；没有时为 null
	 */
	public static ArrayList<AppInfo> toApps(JSONObject json) {
		// A null reply and a reply without apps both give null; an empty array gives an empty
		// list.
		JSONArray array = json == null ? null : json.optJSONArray("apps");
		if (array == null)
			return null;
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			// status is not read, so every parsed app starts at 0.
			AppInfo app = new AppInfo();
			app.appId = o.optInt("appId");
			// Missing strings stay null; missing numbers become 0.
			app.packageName = o.optString("packageName", null);
			app.title = o.optString("title", null);
			app.description = o.optString("description", null);
			app.version = o.optString("version", null);
			app.size = o.optLong("size");
			app.score = o.optInt("score");
			app.priority = o.optInt("priority");
			app.iconUrl = o.optString("iconUrl", null);
			app.screenshotUrl = o.optString("screenshotUrl", null);
			app.downloadUrl = o.optString("downloadUrl", null);
			app.secondInfo = o.optString("secondInfo", null);
			app.vendor = o.optString("vendor", null);
			apps.add(app);
		}
		return apps;
	}
}
