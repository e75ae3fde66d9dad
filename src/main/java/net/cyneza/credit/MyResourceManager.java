/*
 * Supplies bitmaps in two ways. loadBitmap tries a local file copy first, then loads from the URL
 * and saves what it got. A lazily created single instance keeps the default icon, decoded from a
 * class resource.
 */
package net.cyneza.credit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

import net.cyneza.credit.utils.FileUtils;
import net.cyneza.credit.utils.ImageLoader;

public class MyResourceManager {
    private final String defaultImageName = "android.PNG";
    private final String fallbackImageName = "adpoohad36.png";
    private Bitmap cachedBitmap = null;
    private static MyResourceManager instance = null;

    /**
     * Any exception is logged and whatever was loaded so far is returned, so a failed save still
     * returns the fetched bitmap, while a failed fetch gives null.
     */
    public static Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;

        try {
            bitmap = FileUtils.loadBitmap(url);
            if (bitmap != null) {
                return bitmap;
            }

            bitmap = ImageLoader.loadBitmap(url);
            if (bitmap != null) {
                FileUtils.saveBitmap(bitmap, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static MyResourceManager getInstance() {
        if (instance == null) {
            synchronized (MyResourceManager.class) {
                instance = new MyResourceManager();
            }
        }

        return instance;
    }

    /**
     * The path resolves against this class's package; any error is logged and gives null.
     */
    private static Bitmap decodeImage(String fileName) {
        Bitmap bitmap = null;

        try {
            URL url = MyResourceManager.class.getResource("images/" + fileName);
            InputStream stream = url.openStream();
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Decodes once and reuses the result; a failed decode leaves the cache null, so the next call
     * tries again.
     */
    public final Bitmap getDefaultBitmap() {
        if (this.cachedBitmap == null) {
            this.cachedBitmap = decodeImage(defaultImageName);
        }

        return this.cachedBitmap;
    }
}
