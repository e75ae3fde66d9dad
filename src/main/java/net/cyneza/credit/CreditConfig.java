/*
 * Holds process-wide settings as static fields with declared defaults. loadConfig fills them from
 * activity meta-data and the "ConfigParam" preferences, then requests server config when the
 * network is up. saveConfig writes them back, and the two timestamp savers persist single times.
 * isApiPushAdExpired and isPushAdShownToday read those saved times, so loadConfig must run first
 * for them to reflect stored state. Neither loadConfig nor saveConfig touches adPushEnabled or
 * notifyIcon.
 */
package net.cyneza.credit;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Date;

import net.cyneza.credit.server.CreditApi;
import net.cyneza.credit.utils.NetworkChecker;

public final class CreditConfig {

	// 客户端配置项
	public static String creditTitle = "积分";
	public static boolean installedAutoStart = true;
	public static boolean visibleInAppList = true;
	public static boolean visibleInPushAd = true;
	public static boolean adPushEnabled = true;
	public static int pushAdDelay = 0;
	public static Date apiPushAdTime = new Date(0);
	public static int pushInterval = 600;
	public static int autoPushType = 0;
	public static Date showPushAdTime = new Date(0);
	public static boolean enableApiPushAd = true;
	public static boolean autoDownInPushAd = true;
	public static int notifyIcon = android.R.drawable.stat_notify_sync;
	public static boolean pushAdSound = true;
	public static boolean showDetailOnClick = false;
	public static boolean autoActiveScore = false;
	public static int minScore = 0;

	public static boolean isApiPushAdExpired() {
		// Elapsed seconds, truncated, must exceed pushInterval: with 600, a gap of 600999 ms gives
		// 600 and is not expired, while 601000 ms gives 601 and is.
		return ((new Date().getTime() - apiPushAdTime.getTime()) / 1000L) > pushInterval;
	}

	@SuppressWarnings("deprecation")
	public static boolean isPushAdShownToday() {
		Date now = new Date();
		// Compares year, month and day in the default time zone, so any earlier show on the same
		// calendar day counts, regardless of hours elapsed.
		return (now.getYear() == showPushAdTime.getYear()
				&& now.getMonth() == showPushAdTime.getMonth() && now.getDate() == showPushAdTime
				.getDate());
	}

	public static void loadConfig(Context context) {
		try {
			// Only the installed_auto_start_app meta-data of the CynezaAppListActivity entry is
			// read. If lookup fails, the error is printed and the preference loading below still
			// runs.
			ActivityInfo ai = context.getPackageManager().getActivityInfo(
					new ComponentName(context, CynezaAppListActivity.class),
					PackageManager.GET_META_DATA);
			Bundle aiBundle = ai.metaData;

			if (aiBundle != null) {
				installedAutoStart = aiBundle.getBoolean(
						"installed_auto_start_app", true);
				Log.i("config", "installed_auto_start_app="
						+ installedAutoStart);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		final SharedPreferences prefs = context.getSharedPreferences(
				"ConfigParam", Context.MODE_PRIVATE);
		// Preference keys must match saveConfig character for character. Some end with a space,
		// such as "minScore ", and changing one side alone would drop the stored value back to its
		// default.
		creditTitle = prefs.getString("creditTitle", "积分");
		visibleInAppList = prefs.getBoolean("VisibleApkPointsInAppList", true);
		visibleInPushAd = prefs.getBoolean("VisibleApkPointsInPushAd", true);
		pushAdDelay = prefs.getInt("showPusAdDelayTime", 0);
		autoPushType = prefs.getInt("autoPushType", 0);
		enableApiPushAd = prefs.getBoolean("enableApiPushAd", true);
		autoDownInPushAd = prefs.getBoolean("AutoDown_InPushAd ", true);
		pushAdSound = prefs.getBoolean("pushAdSound", true);
		pushInterval = prefs.getInt("pushInterval", 600);
		showDetailOnClick = prefs.getBoolean("showDetailOnClickListItem ",
				false);
		autoActiveScore = prefs.getBoolean("autoActiveScore", false);
		minScore = prefs.getInt("minScore ", 0);

		// 读取上次显示时间
		long lastPushAdTime = prefs.getLong("apiPusAdTimeSaved", 0);
		apiPushAdTime = new Date(lastPushAdTime);

		// 读取广告展示时间
		long showPushAdTimeSaved = prefs.getLong("showPusAdTimeSaved", 0);
		showPushAdTime = new Date(showPushAdTimeSaved);

		NetworkChecker checker = new NetworkChecker(context);
		if (checker.isNetworkAvailable()) {
			// Runs after local values are loaded, and only when NetworkChecker reports a
			// connection; offline, the stored values stand.
			new CreditApi(context).fetchAppConfig("android_v1.5.4",
					CynezaCredit.productId, CynezaCredit.appKey, CynezaCredit.imei);
		}
	}

	public static void saveApiPushAdTime(Context context) {
		apiPushAdTime = new Date();
		// commit writes synchronously, so the time is on disk before the method returns.
		context.getSharedPreferences("ConfigParam",
				Context.MODE_PRIVATE).edit()
				.putLong("apiPusAdTimeSaved", apiPushAdTime.getTime()).commit();
	}

	/**
	 * Writes every persisted field, including both timestamps, in one commit using the same keys
	 * that loadConfig reads.
	 */
	public static void saveConfig(Context context) {
		context.getSharedPreferences("ConfigParam",
				Context.MODE_PRIVATE).edit()
				.putString("creditTitle", creditTitle)
				.putBoolean("VisibleApkPointsInAppList", visibleInAppList)
				.putBoolean("VisibleApkPointsInPushAd", visibleInPushAd)
				.putInt("showPusAdDelayTime", pushAdDelay)
				.putInt("autoPushType", autoPushType)
				.putBoolean("enableApiPushAd", enableApiPushAd)
				.putBoolean("AutoDown_InPushAd ", autoDownInPushAd)
				.putBoolean("pushAdSound", pushAdSound)
				.putInt("pushInterval", pushInterval)
				.putBoolean("showDetailOnClickListItem ", showDetailOnClick)
				.putBoolean("autoActiveScore", autoActiveScore)
				.putInt("minScore ", minScore)
				.putLong("apiPusAdTimeSaved", apiPushAdTime.getTime())
				.putLong("showPusAdTimeSaved", showPushAdTime.getTime())
				.commit();
	}

	public static void saveShowPushAdTime(Context context) {
		showPushAdTime = new Date();
		context.getSharedPreferences("ConfigParam",
				Context.MODE_PRIVATE).edit()
				.putLong("showPusAdTimeSaved", showPushAdTime.getTime())
				.commit();
	}

}
