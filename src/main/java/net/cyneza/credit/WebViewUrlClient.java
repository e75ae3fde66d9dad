/*
 * Keeps link navigation inside the same WebView by loading each requested URL into it and
 * returning true, so the system does not hand the URL elsewhere.
 */
package net.cyneza.credit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewUrlClient extends WebViewClient {

	final CynezaWebViewActivity activity;

	WebViewUrlClient(CynezaWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
