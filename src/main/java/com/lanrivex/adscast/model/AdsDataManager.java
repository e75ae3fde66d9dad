/*
 * Counts ad events in a private preferences file: shows and closes per ad id, button actions per
 * code, and the last call time. It also copies an ad's image to external storage. One instance
 * serves the process and is rebuilt when the application context changes.
 */
package com.lanrivex.adscast.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import com.lanrivex.adscast.model.vo.AdsItem;

/**
 * 广告数据：每个广告的展示、关闭次数，每种按钮操作的次数和最近一次拨打电话的时间，存在应用的设置里
 */
public final class AdsDataManager {
	private static AdsDataManager instance = null;

	private final Context context;
	private final SharedPreferences prefs;

	private AdsDataManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("adscast_data", Context.MODE_PRIVATE);
	}

	public static synchronized AdsDataManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// Comparing contexts replaces the instance when a different application context arrives,
		// so the preferences never belong to a stale one.
		if (instance == null || instance.context != appContext) {
			instance = new AdsDataManager(appContext);
		}
		return instance;
	}

	private void count(String key) {
		// Reads, then writes with commit, so the count is on disk before this returns; for
		// example, onAdsShown for ad 5 turns shown_5 from 0 to 1.
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
	}

	public void onAdsShown(AdsItem item) {
		count("shown_" + item.adId);
	}

	public void onAdsClosed(AdsItem item) {
		count("closed_" + item.adId);
	}

	public void recordAction(int code) {
		count("action_" + code);
	}

	public void setLastCallTime(Date time) {
		prefs.edit().putLong("last_call_time", time.getTime()).commit();
	}

	/**
	 * 把广告图片复制到存储卡的 AdsCast 文件夹：0 成功，1 没有图片，2 复制失败
	 */
	public int saveImage(AdsItem item) {
		if (item.imagePath == null || !new File(item.imagePath).isFile()) {
			return 1;
		}
		try {
			// The copy keeps the file name, so image ad5.png lands at AdsCast/ad5.png.
			File dir = new File(Environment.getExternalStorageDirectory(), "AdsCast");
			dir.mkdirs();
			InputStream in = new FileInputStream(item.imagePath);
			OutputStream out = new FileOutputStream(new File(dir, new File(item.imagePath).getName()));
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
	}
}
