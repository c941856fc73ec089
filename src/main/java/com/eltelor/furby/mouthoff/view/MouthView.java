package com.eltelor.furby.mouthoff.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.eltelor.bitmap.BitmapCallback;
import com.eltelor.bitmap.BitmapLoader;
import com.eltelor.furby.mouthoff.audio.LevelListener;

import java.io.File;
import java.util.concurrent.Future;

public final class MouthView extends View implements LevelListener
{
    /**
     * Frame i is chosen when the normalized level reaches LEVEL_STEPS[i]; there is one step per
     * frame.
     */
    private static final float[] LEVEL_STEPS = {0f, 0.125f, 0.225f, 0.4f, 0.525f, 0.7f, 0.85f, 1f};

    private String folder;
	private String basePath;
    private int frameIndex = 0;
    private Matrix matrix;
	private long level = 0;

    private float levelStart, levelEnd;

    private BitmapCallback loadCallback = new FrameLoadCallback(this);

    /**
     * Indexed by frame number 0 to 7; the load callback writes both arrays while holding the
     * view's lock.
     */
    Bitmap [] frames = new Bitmap[8];
    Future [] loads = new Future[8];
    
	public MouthView(Context context, String assetFolder, String mouthDir)
    {
        super(context);
        this.folder = assetFolder;
    	this.basePath = mouthDir;
    }

    /** Calculates the asset path to a frame. */
    private String framePath(int frameNum)
    {
        // all the images are numbered starting from 1
        return basePath + File.separator + folder + File.separator + (frameNum + 1) + ".jpg";
    }
    
    /** Queues up currently unloaded frames to preload. */
    public void preload()
    {
        synchronized(this)
        {
	        for (int i = 0; i < frames.length; i++)
	        {
	            // Skips frames already loaded or queued, so repeated calls don't queue duplicates.
	            if ((loads[i] == null) && (frames[i] == null))
	            {
	                // The index is the tag that the callback uses to store the result.
	                loads[i] = BitmapLoader.loadBitmapAsync(getContext(), framePath(i), i, loadCallback);
	            }
	        }
        }
    }
    
    /** Gets the folder which this view represents. */
    public String getFolder()
    {
        return folder;
    }
    
	/** Sets the sensitivity of the level-to-mouth mapping.
	 * @param progress is from 0 for loudest to 1 for quietest. */
    public void setProgress(float progress)
    {
        // invert
        progress = 1f - progress;
        // the lower bound ranges from 3 to 15, the upper bound from 15 to 75
        levelStart = 3f + progress * 12f;
        // E.g. progress 0.5 gives levelStart 9 and levelEnd 45.
        levelEnd = 15f + progress * 60f;
    }

    @Override
    public void onLevel(long level)
    {
        // Only stores the value; the next onDraw picks it up.
        this.level = level;
    }

    public void recycleFrames(boolean includeFirst)
    {
        synchronized(this)
        {
	        // Keeping frame 0 keeps the fallback that onDraw draws while other frames are missing.
	        for (int i = includeFirst ? 0 : 1; i < frames.length; i++)
	        {
	            if (frames[i] != null)
	            {
	                frames[i].recycle();
	                frames[i] = null;
	            }
	        }

            // Pending loads are cancelled whatever includeFirst is.
            for (int i = 0; i < loads.length; i++)
            {
                if (loads[i] != null)
                {
                    loads[i].cancel(true);
                    loads[i] = null;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // map level to mouth position.
        float level = (this.level - levelStart) / (levelEnd - levelStart);
        int oldIndex = this.frameIndex;
        this.frameIndex = 0;
        // lower the level, the more closed the mouth is:, so the smaller the frame index
        for (int i = LEVEL_STEPS.length - 1; i > 0; i--)
        {
            // Stops above 0; frame 0 is reached only when no step matches.
            if ((level >= LEVEL_STEPS[i]) && (oldIndex != i))
            {
                // the frame shown last time is skipped so the mouth keeps moving
                this.frameIndex = i;
                break;
            }
        }

        // close the mouth gradually, two frames at a time
        if (this.frameIndex == 0 && oldIndex > 0)
        {
            // E.g. from frame 5 the mouth goes 3, then 1, then 0.
            this.frameIndex = Math.max(0, oldIndex - 2);
        }

        synchronized(this)
        {
            Bitmap frame = frames[frameIndex];
            if (frame == null)
            {
                // if the frame hasn't yet been retrieved use the 1st frame.
                // load it right away, since it is needed anyway.
                if (frames[0] == null)
                {
                    // Loaded on the drawing thread, and only for frame 0.
                    frames[0] = BitmapLoader.loadBitmap(getContext(), framePath(0));
                }
                frame = frames[0];
            }

            if (frame != null)
            {
                // scale to fill the screen and center the frame
                if (matrix == null)
                {
                    final int screenWidth = canvas.getWidth();
                    final int screenHeight = canvas.getHeight();
                    final int frameWidth = frame.getWidth();
                    final int frameHeight = frame.getHeight();

                    float xOff = 0;
                    float yOff = 0;
                    float scale;
                    // Cross-multiplying compares aspect ratios without integer division.
                    if ((frameWidth * screenHeight) > (screenWidth * frameHeight)) // frame is wider than the screen: fit the height
                    {
                        scale = (float) screenHeight / frameHeight;
                        xOff = (screenWidth - frameWidth * scale) * 0.5f;
                    }
                    else // fit the width
                    {
                        scale = (float) screenWidth / frameWidth;
                        yOff = (screenHeight - frameHeight * scale) * 0.5f;
                    }

                    matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    matrix.postTranslate(xOff, yOff);
                }

                canvas.drawBitmap(frame, matrix, null);
            }
        }
    }
}
