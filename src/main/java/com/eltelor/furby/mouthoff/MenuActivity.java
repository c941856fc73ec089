package com.eltelor.furby.mouthoff;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.eltelor.bitmap.LogUtil;

import java.io.File;

/**
 * Start screen: picks the mouth asset folder for this display and launches the other screens from
 * its buttons.
 */
public class MenuActivity extends Activity {

    private Context appContext;

    String mouthDir;

    /**
     * True while another screen is being launched. Listeners ignore taps while it is set, and
     * onResume clears it.
     */
    boolean glasspaneVisible = false;

    /**
     * Shows or hides the glasspane and records its state.
     */
    void setGlasspaneVisible(final boolean visible) {
        glasspaneVisible = visible;

        // GONE rather than INVISIBLE, so a hidden pane takes no layout space.
        int visibility = (glasspaneVisible) ? View.VISIBLE : View.GONE;
        findViewById(R.id.menu_view_glasspane).setVisibility(visibility);
    }

    /**
     * Convenience method to open the default browser / app to a given URL.
     */
    boolean openUrl(final String url) {
        // Returns false only when no installed app can view the URL.
        boolean success = true;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            LogUtil.logError("No activity to view url: " + url, e);

            success = false;
        }

        return success;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();

        LogUtil.logAppInfo(appContext);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.menu);

        try {
            // pick the mouth asset folder best suited to the display size
            String rootDir = getString(R.string.mouth_dir);
            Display display = getWindowManager().getDefaultDisplay();
            // Both sides are compared by their larger value, so orientation does not matter.
            int largestDisplayDimensions = Math.max(display.getWidth(),
                    display.getHeight());
            int smallestDiff = Integer.MAX_VALUE;
            String mouthFolder = null;
            String largestMouthFolder = null;
            int largestMouthDimensions = 0;
            for (String file : getAssets().list(rootDir)) {
                // folder names hold two dimensions separated by 'x'
                int index = file.indexOf('x');
                // A name with no 'x' or with non-numeric parts throws here, and the catch below
                // finishes the activity.
                int firstValue = Integer.parseInt(file.substring(0, index));
                int secondValue = Integer.parseInt(file.substring(index + 1,
                        file.length()));
                int thisDim = Math.max(firstValue, secondValue);
                // Example: display 800x480 gives 800. Folders 854x480, 1280x720 and 480x320 give
                // 854, 1280 and 480, so 854x480 wins with a difference of 54.
                if (thisDim - largestDisplayDimensions >= 0
                        && thisDim - largestDisplayDimensions < smallestDiff) {
                    // fits display, smaller than last one discovered
                    mouthFolder = file;
                    smallestDiff = thisDim - largestDisplayDimensions;
                }
                if (thisDim > largestMouthDimensions) {
                    // remember the largest folder as a fallback
                    largestMouthFolder = file;
                    largestMouthDimensions = thisDim;
                }
            }

            // we might not of found us a suitable size of folder (!!)
            if (mouthFolder == null) {
                // Every folder is smaller than the display, so fall back to the one with the
                // largest side.
                if (largestMouthFolder != null) {
                    // we got something so best make the best of it
                    mouthFolder = largestMouthFolder;
                } else {
                    // we got NOTHING so bail out
                    throw new RuntimeException();
                }
            }

            // now can set up our mouth dir
            mouthDir = rootDir + File.separator + mouthFolder;

        } catch (Throwable t) {
            LogUtil.logError("Error initialising assets.", t);

            // Return so no listeners are attached while mouthDir is unset.
            finish();
            return;
        }

        // hook up the click listeners
        View.OnClickListener listener = new MenuMouthClickListener(this);
        findViewById(R.id.menu_button_black).setOnClickListener(listener);
        findViewById(R.id.menu_button_purple).setOnClickListener(listener);
        findViewById(R.id.menu_button_blue).setOnClickListener(listener);
        findViewById(R.id.menu_button_red).setOnClickListener(listener);
        findViewById(R.id.menu_button_white).setOnClickListener(listener);
        findViewById(R.id.menu_button_yellow).setOnClickListener(listener);
        findViewById(R.id.menu_imagebutton_info).setOnClickListener(
                new MenuInfoClickListener(this));
        findViewById(R.id.menu_imagebutton_t_and_c).setOnClickListener(
                new MenuTermsClickListener(this));
        findViewById(R.id.menu_imagebutton_market).setOnClickListener(
                new MenuMarketClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-enables the menu after returning from a launched screen.
        setGlasspaneVisible(false);
    }

}
