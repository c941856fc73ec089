/*
 * Launches MouthActivity for the tapped menu button. It passes the chosen asset folder and the
 * button's tag as the default mouth name, and the glasspane blocks repeat taps until the menu
 * resumes.
 */
package com.eltelor.furby.mouthoff;

import android.content.Intent;
import android.view.View;

final class MenuMouthClickListener implements View.OnClickListener {

	private MenuActivity activity;

	MenuMouthClickListener(final MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		if (!activity.glasspaneVisible) {
			// gray out the pane
			activity.setGlasspaneVisible(true);

			// launch mouth selector with given mouth dir
			Intent intent = new Intent(activity, MouthActivity.class);
			intent.putExtra("extra_mouth_dir", activity.mouthDir);
			// Every button bound to this listener needs a tag. MouthActivity matches it against
			// mouth folders and falls back to the first mouth when none match.
			intent.putExtra("extra_default_mouth_name", view.getTag()
					.toString());
			activity.startActivity(intent);
		}
	}

}
