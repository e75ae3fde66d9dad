/*
 * Finds and manages files for app downloads and cached images under an "Adkit.Download" folder,
 * which sits on external storage when it is mounted and in the app's cache directory otherwise.
 * setAppContext must be called first, because the cache fallback and the downloaded-length lookup
 * both read the stored context. An APK is found by the last path segment of its download URL. It
 * counts as complete only when its size equals a length kept in shared preferences under its
 * package name. Images are saved and loaded as PNG files in an Images subfolder, named by a key
 * derived from their URL.
 */
package net.cyneza.credit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.cyneza.credit.download.model.AppInfo;

public final class FileUtils {
	/**
	 * Set by setAppContext; it must be set before getDownloadDir falls back to the cache directory
	 * or isApkDownloaded runs.
	 */
	private static Context appContext;

	/**
	 * 获得下载文件夹
	 */
	public static File getDownloadDir() {
		File downloadDir = null;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sdCardRoot = Environment.getExternalStorageDirectory();
				downloadDir = new File(sdCardRoot.getPath()
						+ "/Adkit.Download");
				if (!downloadDir.exists())
					downloadDir.mkdirs();
			} else {
				// Without mounted external storage, the folder goes under the app's private cache
				// directory; if anything here throws, the method returns null.
				downloadDir = new File(appContext.getCacheDir()
						+ "/Adkit.Download");
				
				if (!downloadDir.isDirectory()) {
					downloadDir.mkdirs();
					// Mode 705 gives the owner full rights, no rights to the group, and read and
					// execute rights to others. It is applied only when the folder is first
					// created.
					FileUtils.runCommand(new String[] { "chmod", "705",
							downloadDir.getPath() });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return downloadDir;
	}

	/**
	 * 根据apk包信息获取手机上对应的下载文件
	 */
	public static File getApkFile(AppInfo apk) {
		if (apk == null || apk.downloadUrl == null)
			return null;

		File destFile = null;
		String fileName = getFileName(apk.downloadUrl);
		destFile = new File(getDownloadDir(), fileName);
		// A regular file must already exist at that path, so callers get a File only for an APK
		// already on disk.
		if (!destFile.isFile())
			destFile = null;
		return destFile;
	}

	/**
	 * 得到url的文件名
	 */
	public static String getFileName(String url) {
		String fileName = "notitle.apk";
		int i = url.length() - 1;
		for (; i > 0; i--) {
			if (url.charAt(i) == '/') {
				fileName = url.substring(i + 1, url.length());
				break;
			}
		}
		return fileName;
	}

	/**
	 * Runs the command and returns all of stderr, then a newline, then all of stdout, decoded with
	 * the platform default charset. If starting or reading fails, it returns an empty string.
	 */
	public static String runCommand(String[] command) {
		String result = "";
		ProcessBuilder cmdb = new ProcessBuilder(command);

		InputStream in = null;
		InputStream errIn = null;
		Process process = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			process = cmdb.start();
			errIn = process.getErrorStream();
			while (true) {
				int c = errIn.read();
				if (c == -1)
					break;
				// read returns 0 to 255, so each byte is copied unchanged.
				baos.write((char) c);
			}
			baos.write('\n');
			in = process.getInputStream();
			while (true) {
				int c = in.read();
				if (c == -1)
					break;
				baos.write((char) c);
			}

			byte[] data = baos.toByteArray();
			result = new String(data);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (errIn != null)
					errIn.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The process is destroyed only after both streams are closed.
			if (process != null)
				process.destroy();
		}
		return result;
	}

	public static void setAppContext(Context context) {
		FileUtils.appContext = context;
	}

	/**
	 * Writes the bitmap as <key>.png in the image folder, where the key comes from
	 * CacheKeys.fromUrl. The result is false when the key is null or any step throws.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String url) {
		boolean success = false;
		try {
			String filename = CacheKeys.fromUrl(url);
			if (filename != null) {
				File imageFile = new File(getImageDir(), filename + ".png");
				if (!imageFile.isFile())
					imageFile.createNewFile();
				success = ImageLoader.writeToFile(bitmap, imageFile.getPath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Reads the same <key>.png path that saveBitmap writes. The result is null when the key is
	 * null, the file is missing or decoding fails.
	 */
	public static Bitmap loadBitmap(String imageUrl) {
		Bitmap bitmap = null;
		try {
			String filename = CacheKeys.fromUrl(imageUrl);
			if (filename != null) {
				String filePath = getImageDir().getPath() + "/" + filename + ".png";
			    bitmap =  BitmapFactory.decodeFile(filePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private static File getImageDir() {
		File imageDir = null;
		try {
			// If getDownloadDir returned null, the exception is caught and this returns null.
			imageDir = new File(getDownloadDir().getPath() + "/Images");
			if (!imageDir.exists())
				imageDir.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageDir;
	}

    /**
     * 判断apk文件下载是否完整：文件大小是否和记录中的值一致
     */
    public static boolean isApkDownloaded(AppInfo app) {
        boolean isDownloaded = false;
        File apkFile = getApkFile(app);
        if(apkFile != null && app != null){
        	isDownloaded = apkFile.length() == appContext.getSharedPreferences("downloaded_apk_length", Context.MODE_PRIVATE).getLong(app.packageName, 0);
        }else{
        	isDownloaded = false;
        }
        return isDownloaded;
        
    }
}
