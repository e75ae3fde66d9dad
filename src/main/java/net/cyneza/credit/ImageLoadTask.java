/*
 * Loads a list icon for an ImageView. It tries the copy FileUtils holds for the URL, and otherwise
 * downloads the image and saves a copy. On the UI thread it sets the bitmap into the view and
 * stores it in CynezaCredit.iconCache keyed by URL. Callers execute it with the URL string first
 * and the ImageView second.
 */
package net.cyneza.credit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import net.cyneza.credit.utils.FileUtils;

final class ImageLoadTask extends AsyncTask {

	final AppListAdapter owner;

	private ImageView imageView = null;
	private String imageUrl = null;

	ImageLoadTask(AppListAdapter owner) {
		this.owner = owner;
	}

	private Bitmap loadBitmap(Object... args) {
		Bitmap bitmap = null;
		// The URL and view are kept in fields because onPostExecute receives only the bitmap. Each
		// instance therefore serves one image.
		this.imageUrl = (String) args[0];
		this.imageView = (ImageView) args[1];
		try {
			bitmap = FileUtils.loadBitmap(imageUrl);
			// A null from the local copy means no usable file, so the network is tried next.
			if (bitmap == null) {
				InputStream stream = new URL(imageUrl).openStream();
				bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
				if (bitmap != null) {
					// Only a successfully decoded bitmap is saved, so a failed decode leaves
					// nothing behind for the next lookup to find.
					FileUtils.saveBitmap(bitmap, imageUrl);
				}
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return loadBitmap(params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		super.onPostExecute(bitmap);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			CynezaCredit.iconCache.put(imageUrl, bitmap);
		}
	}

}
