/*
 * Handles a tap inside a list item: the AppInfo comes from the tag on the tapped view's parent
 * AppItemView. Unless that package is marked as downloading, a download starts, through
 * CynezaCreditService when an instance exists and otherwise through a new DownloadTask reporting
 * to the view's handler. The check and the start both run while holding the lock on the shared
 * DownloadTask.downloading map.
 */
package net.cyneza.credit;

import android.view.View;

import java.util.concurrent.ConcurrentHashMap;

import net.cyneza.credit.download.model.AppInfo;
import net.cyneza.credit.tasks.DownloadTask;
import net.cyneza.credit.view.AppItemView;

final class AppItemClickListener implements View.OnClickListener {

	final AppListAdapter owner;

	AppItemClickListener(AppListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		AppItemView view = (AppItemView) v.getParent();
		AppInfo appInfo = (AppInfo) view.getTag();
		synchronized (DownloadTask.downloading) {
			ConcurrentHashMap<String, Boolean> downloading = DownloadTask.downloading;
			// A missing key and a false value both count as not downloading. containsKey is tested
			// first so that get is reached only for present keys, which avoids unboxing a null.
			if (!downloading.containsKey(appInfo.packageName)
					|| !downloading.get(appInfo.packageName)) {
				if (owner.activity instanceof CynezaAppListActivity) {
					try {
						if (CynezaCreditService.getInstance() != null) {
							CynezaCreditService.download(
									owner.activity, appInfo, view.handler);
						} else {
							new DownloadTask(owner.activity, view.handler,
									false).execute(appInfo);
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
