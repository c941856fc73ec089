/*
 * Feeds MouthActivity's prebuilt MouthView array to the ViewPager and uses each view itself as its
 * page key. When the pager settles on a new primary page, the adapter makes that mouth current,
 * preloads it, points the MicMonitor at it and asks every other mouth to recycle its frames.
 */
package com.eltelor.furby.mouthoff;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.eltelor.furby.mouthoff.view.MouthView;

final class MouthPagerAdapter extends PagerAdapter {

	private MouthActivity activity;

	MouthPagerAdapter(final MouthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// The page count follows the array, so it stays fixed once onCreate has filled it.
		return activity.mouths.length;
	}

	@Override
	public final Object instantiateItem(final ViewGroup container, final int position) {
		// Existing views are reused rather than inflated, and the same object is returned as the
		// key.
		container.addView(activity.mouths[position]);
		return activity.mouths[position];
	}

	@Override
	public final void destroyItem(final ViewGroup container, final int position,
			final Object object) {
		container.removeView((MouthView) object);
	}

	@Override
	public final boolean isViewFromObject(final View view, final Object object) {
		// An identity match works because instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public final void setPrimaryItem(final ViewGroup container, final int position,
			final Object object) {
		super.setPrimaryItem(container, position, object);

		MouthView newMouth = (MouthView) object;
		// ViewPager calls this repeatedly for the same page, so the work runs only when the
		// primary mouth actually changes.
		if (activity.currentMouth != newMouth) {
			activity.currentMouth = newMouth;

			// scan for container and clear outs...
			for (int i = 0; i < activity.mouths.length; i++) {
				// Exactly one mouth, the current one, is preloaded and wired to the player; every
				// other mouth is told to recycle.
				if (activity.mouths[i] == activity.currentMouth) {
					// load as required
					activity.mouths[i].preload();
					// and get the player running
					activity.mouthPlayer.setListener(activity.mouths[i]);
				} else {
					// trash any not required
					activity.mouths[i].recycleFrames(false);
				}
			}
		}
	}

}
