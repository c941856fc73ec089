/*
 * Shares the app's store link as plain text when a view is clicked, first graying the activity's
 * pane through its glasspane flag.
 */
package com.eltelor.furby.mouthoff;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.eltelor.bitmap.LogUtil;

final class ShareClickListener implements View.OnClickListener {

	private MouthActivity activity;

	ShareClickListener(final MouthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Clicks while the pane is visible do nothing, so repeated taps start no second share.
		if (!activity.glasspaneVisible) {
			// gray out the pane
			activity.setGlasspaneVisible(true);

			// share the app's store link
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT,
					activity.getString(R.string.play_url_mouthoff));
			try {
				activity.startActivity(intent);

			} catch (ActivityNotFoundException e) {
				// With no app to take the send intent, nothing opens, so the pane is hidden again
				// here.
				LogUtil.logError("No activity to share with", e);

				// release our grays...
				activity.setGlasspaneVisible(false);
			}
		}
	}

}
