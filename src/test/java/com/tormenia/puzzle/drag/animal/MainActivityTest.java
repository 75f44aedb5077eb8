/*
 * Tests the main menu with native graphics so bitmaps can be compared pixel by pixel. The
 * background is checked against a decoded asset, a bubble is expected to be added over time, and
 * the buttons must open the store, exit and list screens. A launch counter kept by AppUtils
 * decides whether startup shows a rating request, nothing, or a share prompt. setUp pauses frames
 * and marks the privacy policy accepted before each test.
 */
package com.tormenia.puzzle.drag.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.dalriren.helpers.PreferenceStore;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        PreferenceStore.setPrivacyPolicyAccepted(true);
    }

    /**
     * Builds the menu from an explicit intent and steps 100 ms so work it posts at startup, such
     * as dialogs, has run.
     */
    private MainActivity start() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return menu;
    }

    private void assertStarted(MainActivity menu, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuShowsBackgroundAndBubblesAndOpensScreens() {
        MainActivity menu = start();
        BitmapDrawable bg = (BitmapDrawable) menu.findViewById(R.id.frame_layout_main_activity_root).getBackground();
        // sameAs compares pixels, so the background must be exactly the decoded asset.
        assertTrue(bg.getBitmap().sameAs(ImageDecoder.loadBitmap(menu, "ui/main_screen_background.dat")));
        ViewGroup bubbles = menu.findViewById(R.id.frame_layout_background_bubble_holder);
        int count = bubbles.getChildCount();
        // Five seconds of clock add exactly one bubble view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(count + 1, bubbles.getChildCount());

        menu.findViewById(R.id.imageViewMoreGames).performClick();
        Intent market = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().startsWith("market://"));

        // The Exit button and the back press each start a screen for a result with request code
        // 73, and the next started screen is the exit screen.
        menu.findViewById(R.id.imageViewExit).performClick();
        menu.onBackPressed();
        for (int i = 0; i < 2; i++) {
            assertEquals(73, shadowOf(menu).getNextStartedActivityForResult().requestCode);
        }
        assertStarted(menu, ExitActivity.class);

        // Play opens the list and finishes the menu.
        menu.findViewById(R.id.imageViewPlay).performClick();
        assertStarted(menu, GamesListActivity.class);
        assertTrue(menu.isFinishing());
    }

    private String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void launchCounterAsksForRatingUntilRatedThenShares() {
        // Startup raises the stored count by one, from 5 to 6, and at 6 the rating request shows.
        AppUtils.setLaunchCount(app, 5);
        MainActivity menu = start();
        assertEquals(6, AppUtils.getLaunchCount(app));
        assertEquals(app.getString(R.string.rating_request), latestMessage());
        // Accepting the request opens a market link after the posted click work runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shadowOf(menu).getNextStartedActivity().getDataString().startsWith("market://"));

        // After rating, another start at count 6 shows no new dialog, so the request is not
        // repeated.
        int shown = ShadowDialog.getShownDialogs().size();
        AppUtils.setLaunchCount(app, 5);
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // At a count of 7, startup raises it to 8 and the share prompt shows instead.
        AppUtils.setLaunchCount(app, 7);
        start();
        assertEquals(app.getString(R.string.share_dialog_body), latestMessage());
    }
}
