/*
 * Fetches a bitmap from a URL and writes bitmaps out as PNG files; both return a failure value
 * instead of throwing.
 */
package net.cyneza.credit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public final class ImageLoader {

	/**
	 * 从网络读取图片，失败时为 null
	 */
	public static Bitmap loadBitmap(String url) {
		try {
			InputStream stream = new URL(url).openStream();
			try {
				// decodeStream returns null for data it cannot decode, and the finally closes the
				// stream either way.
				return BitmapFactory.decodeStream(stream);
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 以 PNG 格式写入文件
	 */
	public static boolean writeToFile(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				// PNG is lossless, so the quality of 100 has no effect.
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
