/*
 * One offer-wall app as parsed by CreditApi.toApps; it is serializable so it can ride an intent
 * extra, as DownloadNotifier does.
 */
package net.cyneza.credit.download.model;

import java.io.Serializable;

/**
 * 积分墙中的一个应用（广告）
 */
public final class AppInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int appId;
	public String packageName;
	public String title;
	public String description;
	public String version;
	public long size;
	/**
	 * Points the install earns, shown in push notices.
	 */
	public int score;
	public int priority;
	// 0 可安装，2 已安装，4 正在下载
	public int status;
	public String iconUrl;
	public String screenshotUrl;
	public String downloadUrl;
	public String secondInfo;
	public String vendor;
}
