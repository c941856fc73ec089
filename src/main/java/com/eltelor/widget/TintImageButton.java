/*
 * Darkens the button's drawable with a color filter while a touch is down and inside the view. The
 * filter is removed on release, on cancel, when the finger leaves the bounds, or when the button
 * is set not pressed. The tinted flag is shared by the touch handling and setPressed, so each
 * filter change happens once per press.
 */
package com.eltelor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

/** Redraws an {@link ImageButton} with a pressed color filter so it looks pressed. */
public class TintImageButton extends ImageButton
{
    /**
     * True while the dark filter is applied; it keeps the filter from being set or cleared twice.
     */
    private boolean tinted = false;
    
    public TintImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    private void applyTint(Drawable d, boolean apply)
    {
	    if (apply)
		{
	        // Semi-transparent black, drawn only over the drawable's own pixels because of
	        // SRC_ATOP.
	        d.setColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP);
		}
	    else
	    {
	        d.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
	    }
        // Redraws so the filter change shows at once.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Drawable d = getDrawable();
        if (d != null)
        {
	        switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					if (!tinted)
					{
					   applyTint(d, true);
					   tinted = true;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (tinted)
					{
						applyTint(d, false);
						tinted = false;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// out of the button's bounds, in the touch's own view coordinates
					if (tinted &&
					    !new Rect(0, 0, getWidth(), getHeight()).contains(
					        (int) event.getX(), (int) event.getY()))
					{
						applyTint(d, false);
						tinted = false;
					}
					break;
			}
		}
		
		// Passing every event to the superclass keeps the normal click and pressed-state handling.
		return super.onTouchEvent(event);
    }

	@Override
	public void setPressed(boolean pressed)
	{
		super.setPressed(pressed);
        // if something set this not pressed but we were tinted, switch it back
        if (!pressed)
        {
            Drawable d = getDrawable();
            if (d != null && tinted)
            {
                applyTint(d, false);
				tinted = false;
            }
        }
	}
}
