/*
 * Lists app offers from the launching intent and sorts them once on creation. It refreshes each
 * app's status every time the screen resumes: it reloads the installed-package map and marks each
 * AppInfo from that map and from DownloadTask's shared download map. It then attaches a new
 * adapter and starts PointsTitleTask. A footer holds a hidden progress bar, and stopping a scroll
 * at the end of the list starts AppListLoadTask.
 */
package net.cyneza.credit;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

import net.cyneza.credit.tasks.DownloadTask;
import net.cyneza.credit.download.model.AppInfo;

public class CynezaAppListActivity
        extends ListActivity
        implements AbsListView.OnScrollListener {

    ProgressBar loadingBar;
    AppListAdapter adapter;
    Comparator comparator = new AppItemComparator(this);
    private ArrayList appList;
    /**
     * True when the last item, footer included, is visible; onScroll sets it and the scroll-state
     * callback reads it when scrolling stops.
     */
    private boolean atBottom = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setTheme(android.R.style.Theme_Light);
        super.onCreate(savedInstanceState);
        getListView().setOnScrollListener(this);
        loadingBar = new ProgressBar(this);
        loadingBar.setVisibility(View.INVISIBLE);
        loadingBar.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout footerView = new LinearLayout(this);
        footerView.setGravity(Gravity.CENTER);
        footerView.addView(loadingBar);
        getListView().setSelected(true);
        getListView().setClickable(true);
        getListView().addFooterView(footerView);
        // The list must be present under "data_list", since sorting a null list throws.
        appList = (ArrayList) getIntent().getSerializableExtra("data_list");
        Collections.sort(appList, comparator);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Clicks do nothing unless detail-on-click is enabled; then the web detail page opens for
        // that app, and SINGLE_TOP reuses that page if it is already on top.
        if (CreditConfig.showDetailOnClick) {
            Intent intent = new Intent(this, CynezaWebViewActivity.class);
            AppInfo vo = (AppInfo) adapter.getItem(position);
            intent.putExtra("vo", vo);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing installed packages first marks apps installed while this screen was hidden
        // before the list is shown again.
        CynezaCredit.loadInstalledPackages(this);
        adapter = new AppListAdapter(this);
        adapter.setApps(appList);
        ConcurrentHashMap downloading = DownloadTask.downloading;

        for (Object o : adapter.getApps()) {
            AppInfo vo1 = (AppInfo) o;
            // Installed takes priority: an installed package gets status 2 even if the download
            // map still holds it, a package whose download entry is TRUE gets 4, and every other
            // app is reset to 0.
            if (CynezaCredit.installedPackages.containsKey(vo1.packageName)) {
                vo1.status = 2;
            } else if (downloading.containsKey(vo1.packageName)
                    && ((Boolean) downloading.get(vo1.packageName))) {
                vo1.status = 4;
            } else {
                vo1.status = 0;
            }
        }

        getListView().setAdapter(adapter);
        new PointsTitleTask(this).execute();
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 10 as the first visible item, 5 visible and 15 in total, 10 + 5 equals 15, so the
        // list counts as at the bottom.
        this.atBottom = firstVisibleItem + visibleItemCount == totalItemCount;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts when the list comes to rest at the end, not on each onScroll callback.
        if (this.atBottom && scrollState == SCROLL_STATE_IDLE) {
            new AppListLoadTask(this).execute();
        }
    }
}
