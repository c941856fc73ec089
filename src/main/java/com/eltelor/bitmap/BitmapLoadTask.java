/*
 * Runs one asset bitmap load on BitmapLoader's worker thread and hands a successful result, with
 * the caller's tag, to the callback.
 */
package com.eltelor.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

final class BitmapLoadTask implements Runnable {

	private final Context context;

	private final String path;

	private final BitmapCallback callback;

	private final Object tag;

	BitmapLoadTask(final Context context, final String path,
			final BitmapCallback callback, final Object tag) {
		this.context = context;
		this.path = path;
		this.callback = callback;
		this.tag = tag;
	}

	@Override
	public final void run() {
		Bitmap bitmap = BitmapLoader.loadBitmap(context, path);
		// A failed load yields null, so the callback is skipped and the caller hears nothing.
		if (bitmap != null) {
			// Runs on the loader's background thread, not the UI thread.
			callback.onBitmapLoaded(tag, bitmap);
		}
	}

}
