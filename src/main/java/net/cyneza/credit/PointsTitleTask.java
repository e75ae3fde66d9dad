/*
 * Fetches the user's points via CynezaCredit.getPoints off the UI thread, then titles the activity
 * with that total and creditTitle when visibleInAppList is set, or with a fixed recommendation
 * title otherwise.
 */
package net.cyneza.credit;

import android.os.AsyncTask;

final class PointsTitleTask extends AsyncTask {

	final CynezaAppListActivity activity;

	PointsTitleTask(CynezaAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return CynezaCredit.getPoints(activity.getApplicationContext());
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer points = (Integer) result;
		String title = CreditConfig.visibleInAppList ? String.format(
				"您的总%s:%d", CreditConfig.creditTitle, points) : "推荐应用下载";
		activity.setTitle(title);
	}

}
