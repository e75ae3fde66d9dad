/*
 * Shows a server-hosted detail page for the app passed under "vo", with JavaScript on and a
 * JavaScriptCallBack for that app exposed to the page. Page navigation goes to WebViewUrlClient
 * and load progress goes to WebProgressClient.
 */
package net.cyneza.credit;

import android.app.Activity;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import net.cyneza.credit.download.model.AppInfo;
import net.cyneza.credit.server.CreditApi;
import net.cyneza.credit.utils.JavaScriptCallBack;

public class CynezaWebViewActivity extends Activity {

    ServiceBinder binder;
    private WebView webView;
    private AppInfo appInfo;
    private JavaScriptCallBack androidCallBack;
    private ServiceConnection serviceConnection = new WebServiceConnection(this);
    private WebViewClient webViewClient = new WebViewUrlClient(this);
    private WebChromeClient chromeClient = new WebProgressClient(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes before the view
        // is set.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setProgressBarVisibility(true);
        appInfo = (AppInfo) getIntent().getSerializableExtra("vo");
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);//显示放大缩小

        androidCallBack =
                new JavaScriptCallBack(this, appInfo);
        //把回调对象以 androidCallBack 的名字提供给页面中的 JavaScript
        webView.addJavascriptInterface(androidCallBack, "androidCallBack");

        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(webViewClient);	//绑定一个自定义的webviewclient,重写一些方法,不要系统自带的
        setContentView(webView);
        // The page URL carries the app id, product id and device id; a missing "vo" extra leaves
        // appInfo null and makes this line throw.
        webView.loadUrl(CreditApi.baseUrl + "detail.bin?downAppid=" + appInfo.appId + "&productId=" + CynezaCredit.productId + "&imei=" + CynezaCredit.imei);
    }

}
