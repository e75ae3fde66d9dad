/*
 * Runs in the background to watch package changes and to start downloads requested by intents.
 * onCreate publishes the instance through getInstance and registers an InstallReceiver for package
 * broadcasts, which onDestroy unregisters. onStart acts only on an intent whose data is
 * "cyneza:download". It then either downloads the AppInfo in the "vo" extra or opens that app's
 * detail page, depending on CreditConfig.
 */
package net.cyneza.credit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import net.cyneza.credit.tasks.DownloadTask;
import net.cyneza.credit.download.model.AppInfo;

public class CynezaCreditService extends Service {
    private static CynezaCreditService instance = null;
    private InstallReceiver receiver;

    public static CynezaCreditService getInstance() {
        return instance;
    }

    /**
     * Shared entry point that onStart also uses; the handler may be null.
     */
    public static void download(Context context, AppInfo vo, Handler handler) {
        new DownloadTask(context, handler, false).execute(vo);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_INSTALL");
            filter.addAction("android.intent.action.PACKAGE_RESTARTED");
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_REMOVED");
            filter.addAction("android.intent.action.PACKAGE_REPLACED");
            // Package broadcasts carry a package: URI, so without this data scheme the filter
            // would match none of them.
            filter.addDataScheme("package");
            InstallReceiver receiver = new InstallReceiver();
            this.registerReceiver(receiver, filter);
            this.receiver = receiver;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        String data = intent == null ? null : intent.getDataString();
        if (data != null && data.equals("cyneza:download")) {
            String scheme = intent.getScheme();
            AppInfo vo = (AppInfo) intent.getSerializableExtra("vo");
            if (scheme != null && scheme.equals("cyneza")) {
                // With auto download on, the download starts without showing anything; otherwise
                // the detail page opens so the user can choose.
                if (CreditConfig.autoDownInPushAd) {
                    download(this, vo, null);
                } else {
                    Intent intent1 = new Intent();
                    intent1.setClass(this, CynezaWebViewActivity.class);
                    // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("vo", vo);
                    startActivity(intent1);
                }
            }
        }
    }
}
