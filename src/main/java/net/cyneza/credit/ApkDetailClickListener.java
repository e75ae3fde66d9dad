/*
 * On each click of the detail screen's download button, starts a DownloadTask for that screen's
 * app, with no handler and false as the third argument.
 */
package net.cyneza.credit;

import android.view.View;

import net.cyneza.credit.tasks.DownloadTask;
import net.cyneza.credit.download.model.AppInfo;

final class ApkDetailClickListener implements View.OnClickListener {
    final ApkDetailActivity activity;

    ApkDetailClickListener(ApkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        new DownloadTask(activity, null, false).execute(activity.appInfo);
    }
}
