/*
 * Turns slider progress into a 0 to 1 sensitivity, saves it in default shared preferences and
 * applies it to every mouth.
 */
package com.eltelor.furby.mouthoff;

import android.preference.PreferenceManager;
import android.widget.SeekBar;

final class SensitivityListener implements SeekBar.OnSeekBarChangeListener {

	private MouthActivity activity;
	
	SensitivityListener(final MouthActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
				// fromUser is ignored, so the setProgress call in onCreate also stores the value;
				// progress 35 becomes 0.35.
				float value = progress / 100f;
				// Clamps the value to 0..1 even though the slider's maximum of 100 already keeps
				// it there.
				value = Math.min(1f, Math.max(0, value));
				// store any change...
				PreferenceManager.getDefaultSharedPreferences(activity.appContext)
						.edit().putFloat("pref_sensitivity", value).commit();
				// Applying after the commit means a restart reads the same value the mouths now
				// use.
				activity.applySensitivity(value);
	}
	
	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
		
	}
	
	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
		
	}
}
