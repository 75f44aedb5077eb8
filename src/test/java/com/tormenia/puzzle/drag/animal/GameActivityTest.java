/*
 * Drives the game screen end to end under Robolectric. Each test reaches it as a user would (menu,
 * picture list, first picture), plays by sending down and up touch events at tile centres, and
 * moves time by stepping the main looper in 20 ms slices so timers and animations fire in order.
 * The static controller keeps the lifecycle handle of the last opened screen so tests can pause,
 * resume or destroy it. Helpers index the tiles by their home value, check whether every tile is
 * home, and solve the board by swapping each misplaced tile with whichever tile sits on its home.
 */
package com.tormenia.puzzle.drag.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalriren.activity.WaitActivity;
import com.dalriren.ads.AdManager;
import com.dalriren.helpers.PreferenceStore;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
// The game's clock reads System.currentTimeMillis: instrumenting the app puts it on Robolectric's clock.
@Config(instrumentedPackages = "com.tormenia.puzzle.drag.animal")
public class GameActivityTest {
    /**
     * Set by open() and overwritten on each call, so it always refers to the game screen opened
     * last.
     */
    private static ActivityController<GameActivity> controller;

    /**
     * With frames paused, choreographer callbacks wait until the looper clock is stepped, so
     * idling never spins on the screen's running animations.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void startDragPauseSoundAndBack() {
        GameActivity g = open();
        NodeView[] t = tiles(g);
        // Nine tiles means a 3x3 grid. t[i] is the tile whose home is position i.
        assertEquals(9, t.length);
        TextView start = g.findViewById(R.id.start);
        // Tiles sit home before Start and are scrambled by it.
        assertTrue(home(t));
        start.performClick();
        assertFalse(home(t));
        String shown = text(g, R.id.time_value);
        step(500);
        // The time label changes while the game runs, so the clock is live.
        assertNotEquals(shown, text(g, R.id.time_value));

        int p0 = t[0].getNode().getPosition(), p1 = t[1].getNode().getPosition();
        // Dropping one tile on another swaps their positions and counts as one step.
        drag(g, t[0], t[1]);
        assertEquals(p1, t[0].getNode().getPosition());
        assertEquals(p0, t[1].getNode().getPosition());
        assertEquals("1", text(g, R.id.steps_value));
        View preview = g.findViewById(R.id.mini_preview);
        // Together with the drag above, that makes four drags with the preview still hidden. The
        // fifth drag shows it.
        for (int i = 0; i < 3; i++) drag(g, t[0], t[1]);
        assertEquals(View.INVISIBLE, preview.getVisibility());
        drag(g, t[0], t[1]);
        assertEquals(View.VISIBLE, preview.getVisibility());

        // A second click on Start pauses the game. The label turns to Resume and the time label
        // freezes.
        start.performClick();
        assertEquals("Resume", start.getText().toString());
        shown = text(g, R.id.time_value);
        step(500);
        assertEquals(shown, text(g, R.id.time_value));
        start.performClick();
        step(500);
        assertEquals("Pause", start.getText().toString());
        // The time is a fixed-width, zero-padded string, so string order matches time order (for
        // example "00:01:0" sorts after "00:00:5").
        assertTrue(text(g, R.id.time_value).compareTo(shown) > 0);

        g.findViewById(R.id.image_view_sound).performClick();
        assertFalse(AppUtils.isSoundEnabled(g));
        // Back finishes the screen and starts the list with level 1, the level this game ran at.
        g.onBackPressed();
        assertTrue(g.isFinishing());
        Intent list = shadowOf(g).getNextStartedActivity();
        assertEquals(GamesListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("extra_game_level", 0));
    }

    @Test
    public void restartAsksOnlyWhenThereIsProgress() {
        GameActivity g = open();
        g.findViewById(R.id.start).performClick();
        step(500);
        // Holds whatever dialog was latest at this point, possibly none, so the next assert can
        // show that restarting opened no new one.
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        // With no moves yet, menu item 1 restarts at once: no dialog appears and the time goes
        // back to zero.
        shadowOf(g).clickMenuItem(1);
        assertSame(policy, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("00:00:0", text(g, R.id.time_value));

        step(500);
        NodeView[] t = tiles(g);
        drag(g, t[0], t[1]);
        // After a move, the same item asks for confirmation first, and the clock stays frozen
        // while the dialog is open.
        shadowOf(g).clickMenuItem(1);
        String shown = text(g, R.id.time_value);
        step(500);
        assertEquals(shown, text(g, R.id.time_value));
        // The negative button cancels the restart: time runs on from where it stopped and the step
        // count of 1 is kept.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        step(500);
        assertTrue(text(g, R.id.time_value).compareTo(shown) > 0);
        assertEquals("1", text(g, R.id.steps_value));

        shadowOf(g).clickMenuItem(1);
        // The positive button restarts: after 100 ms, steps and time both read zero.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        step(100);
        assertEquals("0", text(g, R.id.steps_value));
        assertEquals("00:00:0", text(g, R.id.time_value));
    }

    @Test
    public void solvingSavesTheHistoryAndTheDialogLeadsBackToTheList() {
        GameActivity g = open();
        g.findViewById(R.id.start).performClick();
        step(1000);
        int moves = solve(g);
        String shown = text(g, R.id.time_value);
        ViewGroup layer = g.findViewById(R.id.frameLayoutActivityGame);
        int views = layer.getChildCount();
        Drawable star = g.findViewById(R.id.game_window).getBackground();
        // Right after solving, the window background's drawable sits at level 2.
        assertEquals(2, star.getLevel());
        // A pause and resume partway through checks that the finishing sequence survives a
        // lifecycle round trip: 200 ms later the level is 1.
        controller.pause().resume();
        step(200);
        assertEquals(1, star.getLevel());
        step(1100);
        // After another 1100 ms, twelve views have been added to the overlay layer, and the time
        // label still shows the solve time.
        assertEquals(views + 12, layer.getChildCount());
        assertEquals(shown, text(g, R.id.time_value));

        // The solve is saved as a recent record. Its time is in tenths of a second and must format
        // back to the label shown.
        Cursor c = g.getContentResolver().query(ContentContracts.RecentsTable.CONTENT_URI,
                new String[] { "time", "steps", "score" }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(shown, GameUtils.formatTime(c.getLong(0)));
        assertEquals(moves, c.getInt(1));
        // The stored score must equal the rating for level 1 with the stored time and the counted
        // moves.
        assertEquals(GameUtils.computeRating(1, c.getLong(0), moves), c.getInt(2));

        // The result dialog only appears after a further 9 s, and it repeats the stored score,
        // time and moves.
        step(9000);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(String.valueOf(c.getInt(2)), ((TextView) d.findViewById(R.id.score_value)).getText().toString());
        assertEquals(shown, ((TextView) d.findViewById(R.id.time_value)).getText().toString());
        assertEquals(String.valueOf(moves), ((TextView) d.findViewById(R.id.steps_value)).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's button posts its work, so the looper must idle before the screen is seen
        // finishing and the list is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(g.isFinishing());
        assertEquals(GamesListActivity.class.getName(),
                shadowOf(g).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withThePolicyAcceptedABannerShowsAndTheAdComesBeforeTheDialog() {
        // With the policy accepted, a banner view fills the ad holder and the finish goes through
        // an interstitial wait screen.
        PreferenceStore.setPrivacyPolicyAccepted(true);
        GameActivity g = open();
        View banner = ((ViewGroup) g.findViewById(R.id.relativeLayoutAdHolder)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        g.findViewById(R.id.start).performClick();
        solve(g);
        step(10000);
        // No dialog yet: the wait screen is started instead.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Intent wait = shadowOf(g).getNextStartedActivity();
        assertEquals(WaitActivity.class.getName(), wait.getComponent().getClassName());
        shadowOf(g).receiveResult(wait, Activity.RESULT_OK, new Intent());
        // Even after the wait screen returns, the dialog comes from posted work, so it only shows
        // once the looper idles.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theDialogStillComesWhenTheAdIsUsedUpOrAdsWereTurnedOff() {
        PreferenceStore.setPrivacyPolicyAccepted(true);
        // Pass 0 uses up the interstitial before the wait screen returns. Pass 1 withdraws the
        // policy acceptance instead. Each pass opens a fresh game.
        for (int i = 0; i < 2; i++) {
            GameActivity g = open();
            g.findViewById(R.id.start).performClick();
            solve(g);
            step(10000);
            Intent wait = shadowOf(g).getNextStartedActivity();
            if (i == 0) {
                AdManager.InterstitialManager.getInstance().show(R.string.interstitial_ad_in_game_screen, null);
            } else {
                PreferenceStore.setPrivacyPolicyAccepted(false);
            }
            // Comparing with the dialog from before the result proves that a new dialog was shown,
            // not a leftover from the previous pass.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(g).receiveResult(wait, Activity.RESULT_OK, new Intent());
            shadowOf(Looper.getMainLooper()).idle();
            assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
    }

    @Test
    @Config(shadows = OutOfMemoryDecoder.class)
    public void whenNoSizeOfThePictureFitsInMemoryTheGameGoesBackToTheList() {
        // Builds the game intent directly, with game id 1 and the "cat" image, so no list is
        // involved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("extra_game_id", 1L).putExtra("extra_game_image", "cat");
        GameActivity g = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // The screen finishes during setup and hands control back to the list when every bitmap
        // load fails.
        assertTrue(g.isFinishing());
        assertEquals(GamesListActivity.class.getName(),
                shadowOf(g).getNextStartedActivity().getComponent().getClassName());
    }

    @Implements(ImageDecoder.class)
    public static class OutOfMemoryDecoder {
        @Implementation
        protected static Bitmap loadBitmap(Context context, String imageName) {
            throw new OutOfMemoryError();
        }
    }

    @Test
    public void eachSoundReleasesTheOneBeforeAndTheMusicEndsWithTheScreen() throws Exception {
        // Registers every raw resource with ShadowMediaPlayer, with a 100 ms duration and no
        // prepare delay; without this the shadow players cannot prepare. R.raw is scanned by
        // reflection, and only its int fields are resource ids.
        for (Field f : R.raw.class.getFields()) {
            if (f.getType() == int.class) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + f.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        GameActivity g = open();
        g.findViewById(R.id.start).performClick();
        g.playSound(R.raw.star_click);
        MediaPlayer first = g.sfxPlayer;
        // Playing a second sound releases the previous sound player, which the shadow reports as
        // the END state.
        g.playSound(R.raw.star_click);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer music = GameActivity.musicPlayer;
        assertTrue(music.isPlaying());
        // Destroying the screen ends the static music player, which had been playing since Start.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    private static GameActivity open() {
        // The menu is set up first, then the list; clicking its first row starts the game, whose
        // intent is reused to build the game screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        GamesListActivity list = Robolectric.buildActivity(GamesListActivity.class).setup().get();
        ((ViewGroup) list.findViewById(R.id.linear_layout_games)).getChildAt(0).performClick();
        controller = Robolectric.buildActivity(GameActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        GameActivity g = controller.get();
        // 100 ms of stepping runs the work the screen posts during setup before tests touch it.
        step(100);
        return g;
    }

    private static NodeView[] tiles(GameActivity g) {
        // The array is sized at half the panel's children, so this relies on the panel holding one
        // other view for each tile. The array is then filled by tile value, not by child order.
        NodeView[] t = new NodeView[g.gamePanel.getChildCount() / 2];
        for (int i = 0; i < g.gamePanel.getChildCount(); i++) {
            if (g.gamePanel.getChildAt(i) instanceof NodeView) {
                NodeView v = (NodeView) g.gamePanel.getChildAt(i);
                t[v.getNode().getValue()] = v;
            }
        }
        return t;
    }

    private static boolean home(NodeView[] t) {
        // True only when every tile's position equals its value, i.e. the board is solved.
        for (NodeView v : t) if (v.getNode().getPosition() != v.getNode().getValue()) return false;
        return true;
    }

    /**
     * For each tile a that is off home, finds the tile b sitting on a's home and drops a onto it,
     * which puts a home. A tile with a lower index is already home, so it can never sit on a's
     * home and is never disturbed. Once the first eight tiles are home, the last one is too, so at
     * most eight moves are made on the 3x3 board. Returns the number of drags.
     */
    private static int solve(GameActivity g) {
        NodeView[] t = tiles(g);
        int moves = 0;
        for (NodeView a : t) {
            for (NodeView b : t) {
                if (a.getNode().getPosition() != a.getNode().getValue()
                        && b.getNode().getPosition() == a.getNode().getValue()) {
                    drag(g, a, b);
                    moves++;
                }
            }
        }
        return moves;
    }

    /**
     * A down event on one view followed by an up event on the other, with no move events between
     * them.
     */
    private static void drag(GameActivity g, View from, View to) {
        touch(g, MotionEvent.ACTION_DOWN, from);
        touch(g, MotionEvent.ACTION_UP, to);
    }

    private static void touch(GameActivity g, int action, View v) {
        // Each tile is a child of the panel, so its left and top are panel coordinates, and the
        // event lands on the tile's centre. Both times are 0 and the meta state is 0.
        g.gamePanel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                v.getLeft() + v.getWidth() / 2f, v.getTop() + v.getHeight() / 2f, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void step(int ms) {
        // Slices of 20 ms let each due callback run at its own time instead of all at once. Any
        // remainder rounds up to a full slice: step(30) advances 40 ms.
        for (int t = 0; t < ms; t += 20) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
