/*
 * Forwards WebView loading progress to the activity's window progress. newProgress runs 0 to 100
 * while the window scale runs 0 to 10000, so 50 becomes 5000.
 */
package net.cyneza.credit;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebProgressClient extends WebChromeClient {
	
	final CynezaWebViewActivity activity;
	
	WebProgressClient(CynezaWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		activity.setProgress(newProgress * 100);
	}

}
