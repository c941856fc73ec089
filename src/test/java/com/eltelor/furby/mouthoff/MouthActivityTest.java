/*
 * Runs MouthActivity, MicMonitor, MouthView and BitmapLoader under Robolectric with native
 * graphics and a fake microphone. A static source fills each AudioRecord read with 16-bit samples
 * whose high byte comes from the shared field high. It also counts reads, so hear can wait until
 * the record loop, on its own thread, has taken in a new level. Screens are opened through the
 * menu's own intents. drawn renders a MouthView into a small bitmap, and its pixel is compared
 * with a frame file's pixel, so each check names the frame on show. After each test the controller
 * is paused, stopped and destroyed.
 */
package com.eltelor.furby.mouthoff;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;

import com.eltelor.bitmap.BitmapLoader;
import com.eltelor.furby.mouthoff.audio.MicMonitor;
import com.eltelor.furby.mouthoff.view.MouthView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MouthActivityTest {

    /** What the microphone hears: samples alternate high bytes {@code high} and {@code high + 1}. */
    private static volatile byte high;

    /**
     * Static, like the source that increments it on the record thread while the test thread polls
     * it; atomic so neither side misses a count.
     */
    private static final AtomicInteger reads = new AtomicInteger();

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<MouthActivity> controller;

    @Before
    public void feedTheMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(final byte[] data, final int offset, final int size,
                    final boolean isBlocking) {
                // Read once, so the whole buffer carries one level even if hear changes high
                // partway through a fill.
                byte level = high;
                // For level 3 the odd bytes run 3, 4, 3, 4, because i / 2 % 2 is (i / 2) % 2,
                // giving 0 at i = 1 and 1 at i = 3.
                for (int i = 0; i < size; i++) {
                    // low bytes are loud too, so a level taken from them would show
                    data[offset + i] = (i % 2 == 0) ? 0x7f : (byte) (level + i / 2 % 2);
                }
                reads.incrementAndGet();
                // Returning the full size reports that every requested byte was filled.
                return size;
            }
        });
    }

    @After
    public void leave() {
        // Tests that never open a screen leave the controller null.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Sets the high byte, then waits until the record loop has taken in two reads of it. */
    private static void hear(final int level) {
        high = (byte) level;
        int seen = reads.get();
        long deadline = System.currentTimeMillis() + 5000;
        // Two new reads are awaited, not one, because a read that began before high changed may
        // still carry the old level.
        while (reads.get() < seen + 2) {
            // Gives up after five seconds instead of hanging when no loop is reading the
            // microphone.
            if (System.currentTimeMillis() > deadline) {
                fail("the microphone is not being read");
            }
            // Yields so the record thread gets time to run while this thread spins.
            Thread.yield();
        }
    }

    /** Opens the mouth screen as the menu's button for it does. */
    private MouthActivity open(final int button) {
        // A real menu is built and its button clicked, so the screen gets exactly the extras the
        // menu puts in its intent.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(button).performClick();
        return open(shadowOf(menu).getNextStartedActivity());
    }

    private MouthActivity open(final Intent intent) {
        // Stored for tap and for the teardown in leave; opening a second screen replaces it, so
        // only the last screen is torn down there.
        controller = Robolectric.buildActivity(MouthActivity.class, intent).setup();
        return controller.get();
    }

    private Intent tap(final int id) {
        controller.get().findViewById(id).performClick();
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /** Waits until the loader has run every frame load queued so far. */
    private void awaitLoads() throws Exception {
        // This load only marks a place in the queue, hence the null tag and empty callback; get
        // blocks on its future.
        BitmapLoader.loadBitmapAsync(app, "mouths/480x320/black/1.jpg", null, (tag, bitmap) -> { })
                .get();
    }

    /** Draws the mouth as the screen does and gives the colour shown. */
    private static int drawn(final MouthView mouth) {
        // A small canvas is enough because only the centre point at 24,16 is read.
        Bitmap screen = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
        mouth.draw(new Canvas(screen));
        // This centre pixel is matched against a frame's pixel at 0,0 in frame, so the frames used
        // here must show the same colour at both points.
        return screen.getPixel(24, 16);
    }

    private int frame(final String mouth, final int number) {
        // Decodes synchronously through the same loader the view uses, so both sides compare the
        // same decoded pixels.
        return BitmapLoader.loadBitmap(app, "mouths/480x320/" + mouth + "/" + number + ".jpg")
                .getPixel(0, 0);
    }

    @Test
    public void mouthOpensWhenTheMicrophoneIsLoudAndCloses() throws Exception {
        MouthActivity screen = open(R.id.menu_button_red);
        hear(127);
        awaitLoads();
        // At the loudest level the first draw shows frame 8.
        assertEquals(frame("red", 8), drawn(screen.currentMouth));
        hear(0);
        // After silence a single draw already shows frame 6, two below 8, matching the
        // close-by-two steps checked near the end of the file.
        assertEquals(frame("red", 6), drawn(screen.currentMouth));
    }

    @Test
    public void swipingMovesTheMicrophoneAndFreesTheOtherMouths() throws Exception {
        MouthActivity screen = open(R.id.menu_button_black);
        hear(127);
        awaitLoads();
        // Kept so that, after the page change, the mouth left behind can be drawn again.
        MouthView black = screen.currentMouth;
        assertEquals(frame("black", 8), drawn(black));

        ((ViewPager) screen.findViewById(R.id.mouth_viewpager)).setCurrentItem(1, false);
        // The page change without smooth scrolling is immediate, so these reads reach page 1, the
        // purple mouth, as the current mouth.
        hear(100);
        awaitLoads();
        assertEquals(frame("purple", 8), drawn(screen.currentMouth));
        // black keeps only its closed frame
        assertEquals(frame("black", 1), drawn(black));
    }

    @Test
    public void tapOnTheStripShowsItsButtonsForTwoSeconds() {
        MouthActivity screen = open(R.id.menu_button_blue);
        View items = screen.findViewById(R.id.mouth_viewgroup_overlay_items);
        ShadowLooper looper = shadowOf(getMainLooper());
        // Lets any overlay shown when the screen opened time out first, so the strip starts
        // hidden.
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, items.getVisibility());

        screen.findViewById(R.id.mouth_viewgroup_overlay).performClick();
        assertEquals(View.VISIBLE, items.getVisibility());
        // Idling 1999 ms and then 1 ms pins the hide to exactly two seconds after the tap.
        looper.idleFor(Duration.ofMillis(1999));
        assertEquals(View.VISIBLE, items.getVisibility());
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, items.getVisibility());
    }

    @Test
    public void optionsOpenAndBackClosesThemThenLeaves() {
        MouthActivity screen = open(R.id.menu_button_blue);
        View options = screen.findViewById(R.id.mouth_viewgroup_options);
        View overlay = screen.findViewById(R.id.mouth_viewgroup_overlay);
        // Opening the options hides the overlay strip in their place.
        tap(R.id.mouth_imagebutton_options);
        assertEquals(View.VISIBLE, options.getVisibility());
        assertEquals(View.GONE, overlay.getVisibility());

        // The first back only closes the options and brings back the overlay; only the second back
        // finishes the activity.
        screen.onBackPressed();
        assertEquals(View.GONE, options.getVisibility());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sliderSetsAndStoresTheSensitivity() throws Exception {
        MouthActivity screen = open(R.id.menu_button_blue);
        SeekBar slider = screen.findViewById(R.id.mouth_seekbar_sensitivity);
        // Robolectric starts each test with empty preferences, so this is the default position.
        assertEquals(50, slider.getProgress());
        slider.setProgress(100);
        // at most sensitivity levels run 3 to 15, so 12 is three quarters open
        hear(12);
        awaitLoads();
        // 12 is (12 - 3) / (15 - 3) = 0.75 of the way through the range and shows frame 6.
        assertEquals(frame("blue", 6), drawn(screen.currentMouth));

        // The slider position is stored as a fraction under pref_sensitivity: 53 becomes 0.53.
        slider.setProgress(53);
        assertEquals(0.53f, PreferenceManager.getDefaultSharedPreferences(app)
                .getFloat("pref_sensitivity", 0), 0);
        controller.pause().stop().destroy();
        // A new screen, even for another mouth, reads the stored value back as position 53.
        SeekBar next = open(R.id.menu_button_red).findViewById(R.id.mouth_seekbar_sensitivity);
        assertEquals(53, next.getProgress());
    }

    @Test
    public void moreViewsTheToysOtherApps() {
        MouthActivity screen = open(R.id.menu_button_white);
        Intent more = tap(R.id.mouth_imagebutton_more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // The more button views the play_url_furby page.
        assertEquals(screen.getString(R.string.play_url_furby), more.getDataString());
    }

    @Test
    public void shareSendsTheStoreLink() {
        MouthActivity screen = open(R.id.menu_button_white);
        Intent share = tap(R.id.mouth_imagebutton_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(screen.getString(R.string.play_url_mouthoff),
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The share tap left the pane up, so the more tap below starts nothing until the screen
        // resumes.
        assertTrue(screen.glasspaneVisible);
        assertNull(tap(R.id.mouth_imagebutton_more));
    }

    @Test
    public void withNoAppToViewOrShareTheScreenStaysUsable() {
        MouthActivity screen = open(R.id.menu_button_white);
        // Turned on only after the screen is open, so only the two taps below fail to resolve.
        shadowOf(app).checkActivities(true);
        assertNull(tap(R.id.mouth_imagebutton_more));
        // Each failed launch lowers the pane again, so the share tap is not ignored.
        assertFalse(screen.glasspaneVisible);
        assertNull(tap(R.id.mouth_imagebutton_share));
        assertFalse(screen.glasspaneVisible);
        assertEquals(View.GONE, screen.findViewById(R.id.mouth_view_glasspane).getVisibility());
    }

    @Test
    public void pauseStopsTheMicrophoneAndResumeStartsIt() throws Exception {
        open(R.id.menu_button_yellow);
        controller.pause();
        // The first 300 ms lets a read already under way finish; no new reads in the second 300 ms
        // show the loop has stopped.
        Thread.sleep(300);
        int seen = reads.get();
        Thread.sleep(300);
        assertEquals(seen, reads.get());
        controller.resume();
        // hear's wait for two fresh reads shows that resume restarted the reading.
        hear(1);
    }

    @Test
    public void anUnknownMouthNameSelectsTheFirst() {
        Intent intent = new Intent(app, MouthActivity.class)
                .putExtra("extra_mouth_dir", "mouths/480x320")
                .putExtra("extra_default_mouth_name", "green");
        MouthActivity screen = open(intent);
        assertSame(screen.mouths[0], screen.currentMouth);
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.mouth_viewpager)).getCurrentItem());
    }

    @Test
    public void levelIsTheIntegerRmsOfTheHighBytesHeardOnlyOnChange() {
        // Copy-on-write because the listener adds from the record thread while this thread reads
        // the list.
        List<Long> heard = new CopyOnWriteArrayList<>();
        MicMonitor mic = new MicMonitor();
        mic.setListener(heard::add);
        // Set before start, so even the first reads carry level 3.
        high = 3;
        mic.start();
        // 3 and 4 alternate: (9 + 16) / 2 = 12, whose root is 3
        for (int i = 0; i < 10; i++) {
            hear(3);
        }
        assertEquals(Arrays.asList(3L), heard);
        // signed: -128 and -127 give 127
        hear(-128);
        // Stopped before the final check, so no later report can arrive after it.
        mic.stop();
        assertEquals(Arrays.asList(3L, 127L), heard);
    }

    @Test
    public void sensitivitySetsTheLevelRangeAndTheMouthSkipsItsLastFrameAndClosesByTwo()
            throws Exception {
        // A view built outside any activity; preload queues its frame loads, which awaitLoads then
        // waits for.
        MouthView mouth = new MouthView(app, "yellow", "mouths/480x320");
        mouth.preload();
        awaitLoads();
        mouth.setProgress(0.5f);
        // levels 9 to 45: (24 - 9) / 36 = 0.42, frame 4
        mouth.onLevel(24);
        assertEquals(frame("yellow", 4), drawn(mouth));
        // levels 3 to 15: wide open
        mouth.setProgress(1f);
        // Changing the range alone moves the mouth: 24 is now above 15, and two draws show frame 8
        // and then frame 7.
        assertEquals(frame("yellow", 8), drawn(mouth));
        assertEquals(frame("yellow", 7), drawn(mouth));
        mouth.onLevel(0);
        // After level 0 each draw closes by two frames: 5, 3, 1.
        assertEquals(frame("yellow", 5), drawn(mouth));
        assertEquals(frame("yellow", 3), drawn(mouth));
        assertEquals(frame("yellow", 1), drawn(mouth));
    }

    @Test
    public void aMissingFrameLoadsAsNullAndNeverCallsBack() throws Exception {
        // No green folder exists, so this frame file is missing.
        String path = "mouths/480x320/green/1.jpg";
        assertNull(BitmapLoader.loadBitmap(app, path));
        List<Object> called = new CopyOnWriteArrayList<>();
        // The async load still completes, so get returns, but its callback never runs.
        BitmapLoader.loadBitmapAsync(app, path, 0, (tag, bitmap) -> called.add(tag)).get();
        assertTrue(called.isEmpty());
    }

}
