/*
 * Shows MouthActivity's overlay buttons on a tap and restarts their two second hide timer.
 */
package com.eltelor.furby.mouthoff;

import android.view.View;

final class ShowOverlayListener implements View.OnClickListener {

	private MouthActivity activity;

	ShowOverlayListener(final MouthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.showOverlay(true);
	}

}
