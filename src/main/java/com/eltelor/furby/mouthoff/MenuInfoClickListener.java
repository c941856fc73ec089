/*
 * Opens InfoActivity from the menu. The glasspane is raised first so that further menu taps are
 * ignored until MenuActivity.onResume hides it again.
 */
package com.eltelor.furby.mouthoff;

import android.content.Intent;
import android.view.View;

final class MenuInfoClickListener implements View.OnClickListener {

	private MenuActivity activity;

	MenuInfoClickListener(final MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// The flag check keeps a second quick tap from launching the screen twice.
		if (!activity.glasspaneVisible) {
			// gray out the pane
			activity.setGlasspaneVisible(true);

			activity.startActivity(new Intent(activity, InfoActivity.class));
		}
	}

}
