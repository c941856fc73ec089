/*
 * Shows a swipeable set of MouthView pages fed by a MicMonitor, with a fading overlay of buttons
 * and an options panel holding a sensitivity slider. onCreate builds one MouthView per entry in
 * the mouths array resource and picks the default mouth from the intent extras. It also starts a
 * background thread that redraws the current mouth about every 50 ms while the activity is not
 * paused. onResume and onPause toggle that paused flag, wake the thread, and start or stop the
 * MicMonitor. The helper classes in this package read and write the package-private fields here
 * directly, so those fields are state shared by the activity, its listeners and the refresh
 * thread.
 */
package com.eltelor.furby.mouthoff;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import com.eltelor.bitmap.LogUtil;
import com.eltelor.furby.mouthoff.audio.MicMonitor;
import com.eltelor.furby.mouthoff.view.MouthView;

public class MouthActivity extends Activity {

    Context appContext;

    /**
     * Only one mouth at a time is registered as its listener; selectMouth and
     * MouthPagerAdapter.setPrimaryItem switch it.
     */
    MicMonitor mouthPlayer;

    /**
     * Built once in onCreate; MouthPagerAdapter pages over this array, so its order is the page
     * order.
     */
    MouthView[] mouths;

    /**
     * Written on the UI thread and read by the refresh thread, which skips the redraw while it is
     * still null.
     */
    MouthView currentMouth;

    /**
     * Starts true so the refresh thread, started in onCreate, waits until the first onResume.
     */
    boolean paused = true;

    private ViewGroup overlay;

    private ViewGroup overlayItems;

    /**
     * Holds 1 while the options panel is open and 0 otherwise; onBackPressed uses it to close the
     * panel instead of leaving the screen.
     */
    private int optionsState = 0;

    private ViewGroup optionsPanel;

    private SeekBar sensitivitySeekBar;

    private Animation fadeIn;

    private Animation fadeOut;

    private ViewPager pager;

    /**
     * The Thread object also serves as the lock the refresh loop waits on, and the loop keeps
     * running only while this field is non-null.
     */
    Thread animationThread;

    /**
     * Raised before launching another screen or URL, so button handlers ignore taps until onResume
     * lowers it.
     */
    boolean glasspaneVisible = false;

    private Runnable animationLoop = new MouthRefreshTask(this);

    private PagerAdapter pagerAdapter = new MouthPagerAdapter(this);

    private SeekBar.OnSeekBarChangeListener sensitivityListener = new SensitivityListener(
            this);

    /**
     * Kept as a single instance so removeCallbacks can find and cancel a pending hide.
     */
    private Runnable hideOverlayTask = new HideOverlayTask(this);

    /**
     * Pushes the 0 to 1 value to every mouth, not only the visible one, so pages swiped to later
     * already match.
     */
    void applySensitivity(final float value) {
        for (MouthView mouth : mouths) {
            mouth.setProgress(value);
        }
    }

    /**
     * Falls back to the first mouth when no folder equals tag, including when tag is null.
     */
    private void selectMouth(String tag) {
        int index = 0;
        for (int i = 0; i < mouths.length; i++) {
            if (mouths[i].getFolder().equals(tag)) {
                index = i;
                break;
            }
        }
        currentMouth = mouths[index];
        // ensure we get that done asap
        currentMouth.preload();
        // and get our audio class cooking
        mouthPlayer.setListener(currentMouth);

        // Passing false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(index, false);
    }

    void setGlasspaneVisible(final boolean visible) {
        glasspaneVisible = visible;

        int visibility = (glasspaneVisible) ? View.VISIBLE : View.GONE;
        findViewById(R.id.mouth_view_glasspane).setVisibility(visibility);
    }

    /**
     * Removing the pending hide first makes each call restart the two second timer. For example,
     * taps at 0 s and 1.5 s hide the items at 3.5 s rather than 2 s.
     */
    final void showOverlay(final boolean show) {
        // always remove any callbacks for this
        overlayItems.removeCallbacks(hideOverlayTask);

        if (show) {
            // Fades in only from the hidden state, so repeated taps don't restart the animation.
            if (overlayItems.getVisibility() == View.GONE) {
                overlayItems.startAnimation(fadeIn);
                overlayItems.setVisibility(View.VISIBLE);
            }

            // schedule a hide in two seconds
            overlayItems.postDelayed(hideOverlayTask, 2000);

        } else if (overlayItems.getVisibility() == View.VISIBLE) {
            overlayItems.startAnimation(fadeOut);
            overlayItems.setVisibility(View.GONE);
        }
    }

    /**
     * Cancelling the hide keeps it from firing while the panel is being opened or closed.
     */
    final void showOptions(final boolean show) {
        // always remove any callbacks for this
        overlayItems.removeCallbacks(hideOverlayTask);

        if (show) {
            // remember our state...
            optionsState = 1;
            if (optionsPanel.getVisibility() == View.GONE) {
                optionsPanel.startAnimation(fadeIn);
                optionsPanel.setVisibility(View.VISIBLE);
            }
            if (overlay.getVisibility() == View.VISIBLE) {
                overlay.startAnimation(fadeOut);
                overlay.setVisibility(View.GONE);
            }
        } else {
            // remember our state...
            optionsState = 0;
            // whilst we are here...
            overlayItems.setVisibility(View.GONE);
            if (optionsPanel.getVisibility() == View.VISIBLE) {
                optionsPanel.startAnimation(fadeOut);
                optionsPanel.setVisibility(View.GONE);
            }
            // The overlay comes back without animation, unlike the panel.
            if (overlay.getVisibility() == View.GONE) {
                overlay.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (optionsState == 1) {
            showOptions(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();

        // Keeps the display on while the mouths animate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.mouth);

        mouthPlayer = new MicMonitor();

        pager = (ViewPager) findViewById(R.id.mouth_viewpager);
        pager.setAdapter(pagerAdapter);

        overlay = (ViewGroup) findViewById(R.id.mouth_viewgroup_overlay);
        // Tapping the overlay area brings the buttons back.
        overlay.setOnClickListener(new ShowOverlayListener(this));
        overlayItems = (ViewGroup) findViewById(R.id.mouth_viewgroup_overlay_items);
        findViewById(R.id.mouth_imagebutton_options).setOnClickListener(
                new OptionsClickListener(this));
        optionsPanel = (ViewGroup) findViewById(R.id.mouth_viewgroup_options);
        sensitivitySeekBar = (SeekBar) findViewById(R.id.mouth_seekbar_sensitivity);
        // Uses a 0 to 100 scale; SensitivityListener divides by 100, so 50 means 0.5.
        sensitivitySeekBar.setMax(100);
        sensitivitySeekBar.setOnSeekBarChangeListener(sensitivityListener);
        findViewById(R.id.mouth_imagebutton_more).setOnClickListener(
                new MoreClickListener(this));
        findViewById(R.id.mouth_imagebutton_share).setOnClickListener(
                new ShareClickListener(this));

        // what mouth assets to work with
        String mouthDir = getIntent().getStringExtra("extra_mouth_dir");
        String defaultMouthName = getIntent().getStringExtra(
                "extra_default_mouth_name");
        try {
            TypedArray resources = getResources().obtainTypedArray(
                    R.array.mouths);
            // Each array entry string is handed to a MouthView along with mouthDir; selectMouth
            // later matches the default name against getFolder.
            mouths = new MouthView[resources.length()];
            for (int i = 0; i < resources.length(); i++) {
                mouths[i] = new MouthView(appContext,
                        resources.getString(i), mouthDir);
            }
            // Returns the TypedArray for reuse once all strings have been read.
            resources.recycle();

        } catch (Exception e) {
            // Any exception while building the views ends the activity here, before the refresh
            // thread exists.
            LogUtil.logError("Unable to initialise Mouth content at: "
                    + mouthDir);
            finish();
            // onDestroy follows, with no mouths to release
            mouths = new MouthView[0];
            return;
        }
        // go for our default mouth asap
        selectMouth(defaultMouthName);

        // reusable animations
        fadeIn = AnimationUtils.loadAnimation(appContext, R.anim.options_in);
        fadeOut = AnimationUtils.loadAnimation(appContext, R.anim.options_out);

        // kick off our animation loop...
        animationThread = new Thread(animationLoop);
        // The thread begins waiting at once because paused is still true.
        animationThread.start();

        // sort out sensitivity
        float sensitivity = PreferenceManager.getDefaultSharedPreferences(
                appContext).getFloat("pref_sensitivity", 0.50f);
        // The stored 0 to 1 value maps back to the slider, so 0.5 becomes 50. setProgress may also
        // fire SensitivityListener, which stores the value again.
        sensitivitySeekBar.setProgress(Math.round(100 * sensitivity));
        // Applied directly as well, since setProgress fires no callback when the value equals the
        // current progress.
        applySensitivity(sensitivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // clean up the animation thread
        animationThread = null;

        // and release the mouth frames
        for (MouthView mouth : mouths) {
            mouth.recycleFrames(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;

        // Stops audio monitoring while the screen is not in front.
        mouthPlayer.stop();
    }

    /**
     * Not calling super means no saved view state is restored; the slider and mouths are rebuilt
     * from preferences and extras in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared before the notify so the woken thread sees false and leaves its wait loop.
        paused = false;

        // wake up our animation loop...
        synchronized (animationThread) {
            // Java requires holding the monitor to call notify; this wakes the refresh loop
            // waiting on the same Thread object.
            animationThread.notify();
        }

        mouthPlayer.start();

        // show our overlay?
        if (optionsPanel.getVisibility() == View.GONE) {
            // The buttons are shown only while the options panel is closed.
            showOverlay(true);
        }

        // Lowers the glasspane that a button such as MoreClickListener raised before leaving this
        // screen.
        setGlasspaneVisible(false);
    }

    /**
     * Skipping super means nothing is written into outState.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {

    }

}
