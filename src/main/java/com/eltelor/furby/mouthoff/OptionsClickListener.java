/*
 * Opens the options panel in MouthActivity when the options button is tapped.
 */
package com.eltelor.furby.mouthoff;

import android.view.View;

final class OptionsClickListener implements View.OnClickListener {

	private MouthActivity activity;

	OptionsClickListener(final MouthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.showOptions(true);
	}

}
