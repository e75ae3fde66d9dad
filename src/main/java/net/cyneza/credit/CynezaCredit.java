/*
 * Holds the SDK's shared static state and keeps its points. init stores the product id, app key
 * and test flag, reads the device id and line number, loads the installed-package map, starts
 * CynezaCreditService and runs InitTask; the other methods send these statics in their CreditApi
 * calls. Points live in one preferences file in three entries. "scores" is the value confirmed by
 * the server. "balance" holds local changes the server has not yet accepted. "syncserver" tells
 * getPoints whether the stored scores can be used without asking the server.
 */
package net.cyneza.credit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cyneza.credit.tasks.AppListLoadTask;
import net.cyneza.credit.tasks.InitTask;
import net.cyneza.credit.tasks.UpdateCheckTask;
import net.cyneza.credit.server.CreditApi;
import net.cyneza.credit.utils.FileUtils;
import net.cyneza.credit.utils.NetworkChecker;

public class CynezaCredit {
    /**
     * Sent as the device id in every server call; init replaces it, lower-cased, when the
     * telephony service reports a device id.
     */
    public static String imei = "123456789";
    public static String phoneNumber = "00000000000";
    public static String appKey;
    public static String productId = "1";
    public static String fallbackId = "123456789";
    /**
     * Maps package name to versionName; each loadInstalledPackages call builds a new map, and it
     * is null until the first call.
     */
    public static HashMap installedPackages;
    public static boolean testMode = true;
    public static ArrayList pushAds;
    public static Handler handler;
    public static int sdkVersion = 3;
    public static InstallReceiver installReceiver = new InstallReceiver();
    /**
     * Keyed by package name; InstallReceiver reads a DownloadRecord from it when that package is
     * added.
     */
    public static final HashMap pendingInstalls = new HashMap();
    /**
     * Bitmaps keyed by icon URL, read by AppListAdapter when it builds rows.
     */
    public static final HashMap iconCache = new HashMap();

    public static void loadInstalledPackages(Context appContext) {
        PackageManager packageManager = appContext.getPackageManager();
        List packageInfos = packageManager.getInstalledPackages(0);
        installedPackages = new HashMap();

        for (Object packageInfo1 : packageInfos) {
            PackageInfo packageInfo = (PackageInfo) packageInfo1;
            String packageName = packageInfo.packageName;
            String versionName = packageInfo.versionName;
            installedPackages.put(packageName, versionName);
        }
    }

    public static void saveScores(Context context, int scores) {
        SharedPreferences settings = context.getSharedPreferences("app_data", 2);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt("scores", scores);
        edit.commit();
    }

    /**
     * Adds the award to the unsent balance and tries to send the total at once. With a balance of
     * 5 and an award of 10 the sum is 15. If the server accepts it, the balance becomes 0 and
     * syncserver is cleared so the next getPoints fetches fresh scores. Offline or on failure, 15
     * is stored to send later.
     */
    public static void awardPoints(Context context, int scores) {

        int sum = getBalance(context) + scores;

        // A zero sum needs no server call.
        if (sum == 0) {
            saveBalance(context, 0);
        } else {
            int result = -1;
            NetworkChecker checker = new NetworkChecker(context);
            if (checker.isNetworkAvailable()) {
                CreditApi api = new CreditApi(context);
                if (api.addScore("android_v1.5.4", imei, productId, appKey, sum, testMode)) {
                    result = 0;
                    context.getSharedPreferences("app_data", 2).edit().putBoolean("syncserver", false).commit();
                }
            }
            saveBalance(context, result == 0 ? 0 : sum);
        }
    }

    /**
     * Sends screen width and height in pixels, maker, OS release and model along with the ids
     * stored by init.
     */
    public static void reportDeviceInfo(Context context) {
        DisplayMetrics dm = context.getApplicationContext()
                .getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        String manufacturer = Build.MANUFACTURER;
        String os = "Android " + Build.VERSION.RELEASE;
        String model = Build.MODEL;

        CreditApi api = new CreditApi(context);
        api.activate(productId, appKey, imei, phoneNumber, "android_v1.5.4", manufacturer, os, model, width, height, testMode);
    }

    private static void saveBalance(Context context, int balance) {
        SharedPreferences settings = context.getSharedPreferences("app_data", 2);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt("balance", balance);
        edit.commit();
    }

    public static int getScores(Context context) {
        int scores = 0;
        SharedPreferences settings = context.getSharedPreferences("app_data", 1);
        scores = settings.getInt("scores", 0);
        return scores;
    }

    /**
     * Marks the stored scores as current, so getPoints can answer from preferences alone.
     */
    public static void markSynced(Context context) {
        SharedPreferences settings = context.getSharedPreferences("app_data", 2);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean("syncserver", true);
        edit.commit();
    }

    private static int getBalance(Context context) {
        SharedPreferences settings = context.getSharedPreferences("app_data", 1);
        int balance = settings.getInt("balance", 0);
        return balance;
    }


    public static String getCreditTitle() {
        return CreditConfig.creditTitle;
    }

    /**
     * When synced, returns balance plus stored scores without using the network. Otherwise, when
     * online, a nonzero balance is sent first, and if that fails the local total is returned. The
     * server score is fetched next: a value of 0 or more is stored, marked synced and returned,
     * while a negative value or no network falls back to balance plus stored scores.
     */
    public static int getPoints(Context context) {
        int balance = getBalance(context);
        SharedPreferences settings = context.getSharedPreferences("app_data", 1);
        if (settings.getBoolean("syncserver", false)) {
            return balance + getScores(context);
        } else {
            NetworkChecker checker = new NetworkChecker(context);
            if (checker.isNetworkAvailable()) {
                if (balance != 0) {
                    CreditApi api = new CreditApi(context);
                    if (api.addScore("android_v1.5.4", imei, productId, appKey, balance, testMode)) {
                        saveBalance(context, 0);
                    } else {
                        return balance + getScores(context);
                    }
                }
                CreditApi api = new CreditApi(context);
                int point = api.fetchScore("android_v1.5.4", imei, productId, appKey, testMode);

                if (point >= 0) {
                    saveScores(context, point);
                    markSynced(context);
                    return point;
                } else {
                    return balance + getScores(context);
                }
            } else {
                return balance + getScores(context);
            }
        }
    }

    /**
     * Nothing happens unless push ads are enabled; the time is saved before UpdateCheckTask
     * starts.
     */
    public static void getPushAd(Context context) {
        if (CreditConfig.enableApiPushAd) {
            if (CreditConfig.isApiPushAdExpired()) {
                CreditConfig.saveApiPushAdTime(context);
                new UpdateCheckTask(context).execute();
            }
        }
    }

    /**
     * The other calls send the product id, app key and device id stored here, so this runs before
     * them.
     */
    public static void init(Context context, String productId, String appKey, boolean testMode) {
        CynezaCredit.testMode = testMode;
        CynezaCredit.productId = productId;
        CynezaCredit.appKey = appKey;
        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        String deviceId = tm.getDeviceId();
        if (deviceId != null) {
            imei = deviceId.toLowerCase();
        }

        tm = (TelephonyManager) context.getSystemService("phone");

        // The telephony service may give null here when the line number is not available.
        phoneNumber = tm.getLine1Number();

        sdkVersion = Build.VERSION.SDK_INT;
        FileUtils.setAppContext(context);
        loadInstalledPackages(context);
        Intent serviceIntent = new Intent(context, CynezaCreditService.class);
        context.startService(serviceIntent);
        new InitTask(context).execute();
    }

    public static void setPushAdIcon(int iconId) {
        CreditConfig.notifyIcon = iconId;
    }

    /**
     * Without a network it shows the checker's dialog instead of loading offers.
     */
    public static void showAppOffers(Context context) {
        NetworkChecker checker = new NetworkChecker(context);
        if (checker.isNetworkAvailable()) {
            new AppListLoadTask(context).execute();
        } else {
            checker = new NetworkChecker(context);
            checker.showNetworkDialog();
        }
    }

    /**
     * Returns false with nothing changed when current points, possibly refreshed from the server
     * by getPoints, are below the cost. Otherwise the cost comes off the local balance and that
     * change is sent. After a synced getPoints the balance is often 0, so spending 10 gives -10. A
     * server success clears it; otherwise -10 is stored and later totals come out 10 lower.
     */
    public static boolean spendPoints(Context context, int scores) {
        int points = getPoints(context);
        if (points < scores) {
            return false;
        } else {
            int balance = getBalance(context) - scores;

            if (balance == 0) {
                saveBalance(context, 0);
            } else {
                int result = -1;
                NetworkChecker checker = new NetworkChecker(context);
                if (checker.isNetworkAvailable()) {
                    CreditApi api = new CreditApi(context);
                    if (api.addScore("android_v1.5.4", imei, productId, appKey, balance, testMode)) {
                        result = 0;
                        context.getSharedPreferences("app_data", 2).edit().putBoolean("syncserver", false).commit();
                    }
                }
                saveBalance(context, result == 0 ? 0 : balance);
            }
            return true;
        }
    }
}
