package com.eltelor.furby.mouthoff;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tells what the app does and how to use it.
 */
public class InfoActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.info);
    }

}
