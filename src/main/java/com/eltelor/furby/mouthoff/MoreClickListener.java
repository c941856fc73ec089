/*
 * Opens the store URL from a string resource with an ACTION_VIEW intent while MouthActivity is
 * showing. The glasspane blocks repeat taps while another app takes over.
 */
package com.eltelor.furby.mouthoff;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.eltelor.bitmap.LogUtil;

final class MoreClickListener implements View.OnClickListener {

	private MouthActivity activity;

	MoreClickListener(final MouthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (!activity.glasspaneVisible) {
			// gray out the pane
			activity.setGlasspaneVisible(true);

			String url = activity.getString(R.string.play_url_furby);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			// On success the glasspane stays up until MouthActivity.onResume lowers it.
			try {
				activity.startActivity(intent);

			} catch (ActivityNotFoundException e) {
				// Without an app that can view the URL, the screen would stay blocked, so the pane
				// is lowered here.
				LogUtil.logError("No activity to view url: " + url, e);

				// release our grays...
				activity.setGlasspaneVisible(false);
			}
		}
	}

}
