/*
 * Posts one notification per app; tapping it starts CynezaCreditService with a cyneza:download
 * intent carrying the app.
 */
package net.cyneza.credit.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.cyneza.credit.CreditConfig;
import net.cyneza.credit.CynezaCreditService;
import net.cyneza.credit.download.model.AppInfo;

/**
 * 推送广告的通知：点击后由 CynezaCreditService 下载该应用（或打开详情页）
 */
public final class DownloadNotifier {

	private Context context;

	public DownloadNotifier(Context context) {
		this.context = context;
	}

	public void showNotification(AppInfo app) {
		Intent intent = new Intent(context, CynezaCreditService.class);
		intent.setData(Uri.parse("cyneza:download"));
		intent.putExtra("vo", app);
		// Using the app id as the request code keeps pending intents for different apps apart,
		// since their intents otherwise compare equal.
		PendingIntent pendingIntent = PendingIntent.getService(context, app.appId, intent, 0);
		// For example, score 120 gives 安装即获得120 followed by the credit title; otherwise the text
		// is the app description.
		String text = CreditConfig.visibleInPushAd ? "安装即获得" + app.score + CreditConfig.creditTitle
				: app.description;
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(CreditConfig.notifyIcon).setTicker(app.title)
				.setWhen(System.currentTimeMillis()).setContentTitle(app.title).setContentText(text)
				.setContentIntent(pendingIntent).setAutoCancel(true);
		if (CreditConfig.pushAdSound)
			builder.setDefaults(Notification.DEFAULT_SOUND);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the same id as the request code, so a new notice for an app replaces its old one.
		nm.notify(app.appId, builder.build());
	}
}
