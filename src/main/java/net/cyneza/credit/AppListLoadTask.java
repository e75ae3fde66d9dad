/*
 * Loads more offers for the list activity off the UI thread. onPreExecute shows the loading bar,
 * and the background step asks OfferLoader for offers, passing how many items the adapter already
 * holds. On the UI thread the results are then appended, re-sorted with the activity's comparator
 * and shown, and CynezaCredit.pushAds is set to the adapter's list.
 */
package net.cyneza.credit;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import net.cyneza.credit.download.model.AppInfo;
import net.cyneza.credit.push.OfferLoader;

public final class AppListLoadTask extends AsyncTask {
	
	final CynezaAppListActivity activity;

	public AppListLoadTask(CynezaAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		int count = activity.adapter.getCount();
		OfferLoader loader = new OfferLoader(activity.getApplicationContext());
		return loader.loadOffers(count);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object result) {
		ArrayList<AppInfo> apps = (ArrayList<AppInfo>) result;
		activity.loadingBar.setVisibility(View.GONE);
		// A null or empty result leaves the list unchanged, but the loading bar has already been
		// hidden above.
		if (apps != null && !apps.isEmpty()) {
			activity.adapter.getApps().addAll(apps);
			// Sorting happens after the append, so new offers are merged into priority and score
			// order rather than left at the end.
			Collections.sort(activity.adapter.getApps(), activity.comparator);
			activity.adapter.notifyDataSetChanged();
			CynezaCredit.pushAds = activity.adapter.getApps();
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.loadingBar.setVisibility(View.VISIBLE);
	}

}
