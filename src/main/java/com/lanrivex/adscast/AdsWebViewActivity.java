/*
 * Shows the page named by the web_url intent extra in a full-screen WebView created in code.
 */
package com.lanrivex.adscast;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 在应用内打开广告的网页（extra web_url）
 */
public class AdsWebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("web_url"));
	}
}
