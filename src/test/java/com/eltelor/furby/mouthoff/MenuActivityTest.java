/*
 * Drives MenuActivity under Robolectric by clicking its views and reading the intent each click
 * started. The tests check the mouth folder chosen for the display size and the intents for the
 * mouth, info, terms and store buttons. They also check the glass pane that blocks further taps
 * until the activity resumes, how the menu recovers when no app can take an intent, and the colour
 * filter an image button shows while pressed.
 */
package com.eltelor.furby.mouthoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own activity,
     * already created, started and resumed by setup.
     */
    private final ActivityController<MenuActivity> controller =
            Robolectric.buildActivity(MenuActivity.class).setup();

    private final MenuActivity menu = controller.get();

    /**
     * Gives null when the click started nothing; each call takes one intent off the shadow's
     * queue, so a later call will not see it again.
     */
    private Intent tap(final int id) {
        menu.findViewById(id).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void startsWithTheMouthFolderForTheDisplay() {
        // With the default qualifiers the menu picks the 480x320 folder, which the other tests and
        // MouthActivityTest also expect.
        assertEquals("mouths/480x320", menu.mouthDir);
    }

    @Test
    public void picksTheSmallestFolderThatFitsElseTheLargest() {
        // New qualifiers apply only to activities built afterwards; the activity in the field
        // keeps the default configuration.
        RuntimeEnvironment.setQualifiers("w600dp-h400dp-mdpi");
        assertEquals("mouths/854x480",
                Robolectric.buildActivity(MenuActivity.class).setup().get().mouthDir);
        RuntimeEnvironment.setQualifiers("w1000dp-h600dp-mdpi");
        // A 1000 by 600 display still gets 854x480: per the test name, no folder fits, so the
        // largest is used.
        assertEquals("mouths/854x480",
                Robolectric.buildActivity(MenuActivity.class).setup().get().mouthDir);
    }

    @Test
    public void mouthButtonOpensThatMouthOnceUntilResumed() {
        Intent intent = tap(R.id.menu_button_red);
        assertEquals(MouthActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("mouths/480x320", intent.getStringExtra("extra_mouth_dir"));
        assertEquals("red", intent.getStringExtra("extra_default_mouth_name"));
        // The mouth tap raised the glass pane, and it stays up after the launch.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_view_glasspane).getVisibility());

        // While the pane is up a second mouth tap starts nothing.
        assertNull(tap(R.id.menu_button_blue));

        // Pausing and resuming lowers the pane, after which the blue button works again.
        controller.pause().resume();
        assertEquals(View.GONE, menu.findViewById(R.id.menu_view_glasspane).getVisibility());
        assertEquals("blue", tap(R.id.menu_button_blue).getStringExtra("extra_default_mouth_name"));
    }

    @Test
    public void infoButtonOpensTheInfoText() {
        Intent intent = tap(R.id.menu_imagebutton_info);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        ViewGroup content = info.findViewById(android.R.id.content);
        // The info layout's root is the content frame's first child, and the text is that root's
        // first child; the test depends on this nesting.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(info.getString(R.string.info_text), text.getText().toString());
    }

    @Test
    public void termsAndStoreButtonsViewTheirPages() {
        Intent terms = tap(R.id.menu_imagebutton_t_and_c);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(menu.getString(R.string.t_and_c_url), terms.getDataString());

        // Without this resume the pane raised by the terms tap would make the store tap start
        // nothing.
        controller.pause().resume();
        Intent store = tap(R.id.menu_imagebutton_market);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(menu.getString(R.string.play_url_mouthoff), store.getDataString());
    }

    @Test
    public void withNoAppToViewAPageTheMenuStaysUsable() {
        // From here startActivity throws ActivityNotFoundException when no activity resolves the
        // intent, as on a device with no app to view a page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(tap(R.id.menu_imagebutton_t_and_c));
        // The failed launch must lower the pane again, or the store tap below would be ignored.
        assertFalse(menu.glasspaneVisible);
        assertNull(tap(R.id.menu_imagebutton_market));
        assertFalse(menu.glasspaneVisible);
        assertEquals(View.GONE, menu.findViewById(R.id.menu_view_glasspane).getVisibility());
    }

    @Test
    public void imageButtonDarkensWhilePressed() {
        ImageButton button = menu.findViewById(R.id.menu_imagebutton_info);
        // The pressed state expects this filter; the released state expects a zero-colour filter
        // rather than none, both using SRC_ATOP.
        PorterDuffColorFilter dark = new PorterDuffColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP);
        PorterDuffColorFilter clear = new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP);

        touch(button, MotionEvent.ACTION_DOWN, 1);
        assertEquals(dark, button.getDrawable().getColorFilter());
        touch(button, MotionEvent.ACTION_MOVE, 1);
        assertEquals(dark, button.getDrawable().getColorFilter());
        // A move to 5000,5000 is outside the button, which clears the filter even though the
        // finger is still down.
        touch(button, MotionEvent.ACTION_MOVE, 5000);
        assertEquals(clear, button.getDrawable().getColorFilter());

        // A fresh press released at the same spot also ends on the clear filter.
        touch(button, MotionEvent.ACTION_DOWN, 1);
        touch(button, MotionEvent.ACTION_UP, 1);
        assertEquals(clear, button.getDrawable().getColorFilter());
    }

    /**
     * Sends one event at (at, at) in the view's own coordinates, with down time and event time
     * both now and no meta state.
     */
    private static void touch(final View view, final int action, final float at) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at, at, 0));
    }

}
