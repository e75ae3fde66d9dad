/*
 * Holds one app and its context. startInstall starts that app's download unless
 * DownloadTask.downloading marks its package as busy. It goes through CynezaCreditService when an
 * instance exists and otherwise runs a DownloadTask directly, ignoring any exception.
 */
package net.cyneza.credit.utils;

import android.content.Context;

import net.cyneza.credit.CynezaCreditService;
import net.cyneza.credit.download.model.AppInfo;
import net.cyneza.credit.tasks.DownloadTask;

public class JavaScriptCallBack {
	private Context context;
	private AppInfo apkInfo;

	public JavaScriptCallBack(Context context, AppInfo apkInfo) {
		this.context = context;
		this.apkInfo = apkInfo;
	}

	// 开始下载（未在下载中时）
	public void startInstall() {
		Boolean isDownloading = (Boolean) DownloadTask.downloading
				.get(apkInfo.packageName);
		// A missing entry counts as not downloading.
		if (isDownloading == null || !isDownloading) {
			try {
				if (CynezaCreditService.getInstance() != null) {
					CynezaCreditService.download(context, apkInfo, null);
				} else {
					new DownloadTask(context, null, false).execute(apkInfo);
				}
			} catch (Exception e) {
			}
		}
	}
}
