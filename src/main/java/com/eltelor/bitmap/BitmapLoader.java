/*
 * Decodes bitmaps from the app's asset folder, either on the calling thread or queued on one
 * shared background thread that reports through BitmapCallback. Any failure while opening or
 * decoding is logged and turns into a null result.
 */
package com.eltelor.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class BitmapLoader {

	/**
	 * One worker thread means queued loads run one at a time, in the order they were submitted.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static Bitmap loadBitmap(Context context, final String path) {
		Bitmap bitmap = null;
		InputStream in = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Marks the decoded pixels as purgeable so the system may reclaim their memory under
			// pressure.
			options.inPurgeable = true;
			in = context.getAssets().open(path);
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} catch (final Throwable t) {
			LogUtil.logError("Error loading Bitmap at: " + path, t);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing more to release
				}
			}
		}

		return bitmap;
	}

	public static Future loadBitmapAsync(Context context,
			final String filePath, final Object tag,
			final BitmapCallback callback) {
		// The Future only tracks completion or allows cancelling; the bitmap itself arrives
		// through the callback.
		return executor.submit(new BitmapLoadTask(context, filePath, callback,
				tag));
	}

}
