/*
 * Receives each mouth frame loaded in the background and stores it in the view's arrays at the
 * frame index carried by the tag.
 */
package com.eltelor.furby.mouthoff.view;

import android.graphics.Bitmap;

import com.eltelor.bitmap.BitmapCallback;

final class FrameLoadCallback implements BitmapCallback
{
	private MouthView view;
	
	FrameLoadCallback(MouthView v)
	{
		view = v;
	}
	
	/** Save the loaded frame and nullify the task. */
    public void onBitmapLoaded(Object tag, Bitmap bmp)
    {
        // Locks on the view, the same lock MouthView holds while preloading, recycling and
        // drawing, so frames and loads change together.
        synchronized(view)
        {
            int frameIdx = (Integer) tag;
            view.frames[frameIdx] = bmp;
            view.loads[frameIdx] = null;
        }
    }
}
