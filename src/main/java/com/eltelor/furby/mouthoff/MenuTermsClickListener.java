package com.eltelor.furby.mouthoff;

import android.view.View;

final class MenuTermsClickListener implements View.OnClickListener {

	private MenuActivity activity;

	MenuTermsClickListener(final MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (!activity.glasspaneVisible) {
			// gray out the pane
			activity.setGlasspaneVisible(true);

			// If no app can view the URL, the pane is cleared again so the menu stays usable.
			if (!activity.openUrl(activity.getString(R.string.t_and_c_url))) {
				activity.setGlasspaneVisible(false);
			}

			// else leave it visible, onResume hides it again
		}
	}

}
