/*
 * Fades out MouthActivity's overlay items when run; showOverlay posts it with a two second delay.
 */
package com.eltelor.furby.mouthoff;

final class HideOverlayTask implements Runnable {

	private MouthActivity activity;

	HideOverlayTask(final MouthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showOverlay(false);
	}

}
