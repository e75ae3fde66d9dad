/*
 * Shows the details of one AppInfo from the launching intent's "vo" extra inside a scroll view,
 * and wires the view's download button to ApkDetailClickListener.
 */
package net.cyneza.credit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import net.cyneza.credit.download.model.AppInfo;
import net.cyneza.credit.view.AppDetailView;

public class ApkDetailActivity extends Activity {

    /**
     * Package-visible so ApkDetailClickListener can read the app to download when the button is
     * pressed.
     */
    AppInfo appInfo;
    private ScrollView scrollView;
    private AppDetailView detailView;
    private View.OnClickListener clickListener = new ApkDetailClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so every view the activity builds uses it.
        this.setTheme(android.R.style.Theme_Light);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        appInfo = (AppInfo) intent.getSerializableExtra("vo");
        scrollView = new ScrollView(this);
        scrollView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        detailView = new AppDetailView(this);
        detailView.bindApkInfo(appInfo);
        detailView.downloadButton.setOnClickListener(clickListener);
        scrollView.addView(detailView);
        scrollView.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
        setContentView(scrollView);
    }
}
