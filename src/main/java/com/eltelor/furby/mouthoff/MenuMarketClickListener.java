package com.eltelor.furby.mouthoff;

import android.view.View;

final class MenuMarketClickListener implements View.OnClickListener {

	private MenuActivity activity;

	MenuMarketClickListener(final MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (!activity.glasspaneVisible) {
			// gray out the pane
			activity.setGlasspaneVisible(true);

			// If no app can view the URL, the pane is cleared again so the menu stays usable.
			if (!activity.openUrl(activity
					.getString(R.string.play_url_mouthoff))) {
				activity.setGlasspaneVisible(false);
			}

			// else leave it visible, onResume hides it again
		}
	}

}
