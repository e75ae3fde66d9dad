/*
 * Feeds a list of AppInfo objects to a list view and builds one row per app. Each icon comes from
 * the shared icon cache or is loaded in the background, and every row's install button gets the
 * same listener.
 */
package net.cyneza.credit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import net.cyneza.credit.download.model.AppInfo;
import net.cyneza.credit.view.AppItemView;

final class AppListAdapter extends BaseAdapter {
    Activity activity;
    /**
     * Raw list of AppInfo; it may be null, and then the adapter reports no items.
     */
    private ArrayList apps;
    private View.OnClickListener itemClickListener = new AppItemClickListener(this);

    public AppListAdapter(Activity activity) {
        this.activity = activity;
    }

    public final ArrayList getApps() {
        return this.apps;
    }

    public final void setApps(ArrayList apps) {

        this.apps = apps;
    }

    @Override
    public final int getCount() {
        return this.apps == null ? 0 : this.apps.size();
    }

    @Override
    public final Object getItem(int idx) {
        // A position at or past the end gives null, which covers a click on a list footer.
        return this.apps == null || this.apps.size() <= idx ? null : this.apps.get(idx);
    }

    @Override
    public final long getItemId(int idx) {
        // The id is the app's appId, or 0 when the position holds no item.
        return this.apps == null || this.apps.size() <= idx
                ? 0 : ((AppInfo) this.apps.get(idx)).appId;
    }

    @Override
    public final View getView(int idx, View convertView, ViewGroup parent) {
        // A new row view is built on each call, and convertView is returned only for a null entry.
        // The list must be set and idx must be in range, since nothing here checks them as getItem
        // does.
        AppInfo vo = (AppInfo) this.apps.get(idx);

        if (vo != null) {
            AppItemView itemView = new AppItemView(activity);
            itemView.setEnabled(true);

            itemView.setApkInfo(vo);
            Bitmap b = (Bitmap) CynezaCredit.iconCache.get(vo.iconUrl);
            // On a cache miss the row shows the default bitmap at once, and an ImageLoadTask
            // starts with the icon URL and the image view to fill.
            if (b == null) {
                b = MyResourceManager.getInstance().getDefaultBitmap();
                itemView.iconView.setImageBitmap(b);
                new ImageLoadTask(this).execute(vo.iconUrl, itemView.iconView);
            } else {
                itemView.iconView.setImageBitmap(b);
            }
            itemView.installButton.setOnClickListener(this.itemClickListener);
            return itemView;
        } else {
            return convertView;
        }
    }
}
