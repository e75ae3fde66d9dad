/*
 * Holds one app download: the app and the times its download started and ended.
 */
package net.cyneza.credit.download.model;

import java.util.Date;

/**
 * 下载记录
 */
public final class DownloadRecord {
	public AppInfo app;
	// 开始下载时间
	public Date startDate;
	// 结束下载时间
	public Date endDate;
}
