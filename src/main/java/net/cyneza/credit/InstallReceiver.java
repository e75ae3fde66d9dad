/*
 * Reacts to package broadcasts by refreshing the shared installed-package map and showing a toast
 * for each handled action. When an added package has a DownloadRecord in
 * CynezaCredit.pendingInstalls, it reports the install and its start and end times to the server
 * on a background thread. It stores any positive score returned, may launch the new app and
 * cancels that app's notification.
 */
package net.cyneza.credit;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.util.Date;

import net.cyneza.credit.download.model.AppInfo;
import net.cyneza.credit.download.model.DownloadRecord;
import net.cyneza.credit.server.CreditApi;

public class InstallReceiver extends BroadcastReceiver {
    private Context context;
    private String packageName;
    private Handler handler;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Uri data = intent.getData();
        // For a URI such as package:com.example.app this gives com.example.app.
        this.packageName = data.getSchemeSpecificPart();
        this.handler = CynezaCredit.handler;

        // Runs for every action, so the install state other screens read stays current.
        CynezaCredit.loadInstalledPackages(context);
        if ("android.intent.action.PACKAGE_INSTALL".equals(intent.getAction())) {
            Toast.makeText(context, "有应用正在", Toast.LENGTH_LONG).show();
        } else if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
            Toast.makeText(context, "有应用被添加", Toast.LENGTH_LONG).show();
            if (CynezaCredit.pendingInstalls.containsKey(this.packageName)) {
                final DownloadRecord rec = (DownloadRecord) CynezaCredit.pendingInstalls.get(this.packageName);
                // The end time is when the add broadcast arrives; a missing start time gets the
                // same moment, giving a zero duration.
                rec.endDate = new Date();
                if (rec.startDate == null) {
                    rec.startDate = new Date();
                }

                if (rec.endDate == null) {
                    rec.endDate = new Date();
                }

                // onReceive runs on the main thread, where network calls are not allowed, so the
                // report runs on a pool thread.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    public void run() {
                        CreditApi api = new CreditApi(context);
                        int scores = api.reportInstallOk("android_v1.5.4", CynezaCredit.imei, CynezaCredit.productId,
                                CynezaCredit.appKey, rec.app.appId, rec.startDate, rec.endDate, CynezaCredit.testMode);
                        // Only a positive score replaces the stored scores and marks them current;
                        // 0 or less leaves preferences unchanged.
                        if (scores > 0) {
                            CynezaCredit.saveScores(context, scores);
                            CynezaCredit.markSynced(context);
                        }
                    }
                });

                if (CreditConfig.installedAutoStart) {
                    Intent _intent = this.context.getPackageManager().getLaunchIntentForPackage(this.packageName);
                    // An app with no launcher activity gives null and is not started.
                    if (_intent != null) {
                        this.context.startActivity(_intent);
                    }
                }

                AppInfo vo = rec.app;
                NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification id is the app's appId, so this removes the one shown for this
                // app.
                nm.cancel(vo.appId);
            }
        } else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
            Toast.makeText(context, "有应用被删除", Toast.LENGTH_LONG).show();
        } else if ("android.intent.action.PACKAGE_REPLACED".equals(intent.getAction())) {
            Toast.makeText(context, "有应用被替换", Toast.LENGTH_LONG).show();
        }
    }
}
