/*
 * Receives a decoded Bitmap together with the tag the caller supplied when the load was queued.
 */
package com.eltelor.bitmap;

import android.graphics.Bitmap;

public interface BitmapCallback {

	public void onBitmapLoaded(Object tag, Bitmap bitmap);

}
