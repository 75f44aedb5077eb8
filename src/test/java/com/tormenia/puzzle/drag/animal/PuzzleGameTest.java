/*
 * Checks the game model without any screen, on a 3x3 grid over a blank 210 px image. Moves count
 * only while playing, elapsed time leaves out paused spans, and a board just set up by init is
 * reported solved. Time comes from System.currentTimeMillis, which instrumentation ties to
 * Robolectric's clock, so SystemClock.sleep advances it exactly.
 */
package com.tormenia.puzzle.drag.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.tormenia.puzzle.drag.animal.PuzzleGame.GameState;

@RunWith(RobolectricTestRunner.class)
// The game's clock reads System.currentTimeMillis: instrumenting the app puts it on Robolectric's clock.
@Config(instrumentedPackages = "com.tormenia.puzzle.drag.animal")
public class PuzzleGameTest {

    @Test
    public void pauseKeepsTimeMovesCountOnlyInPlayAndSolvedOnlyWhenHome() {
        PuzzleGame game = new PuzzleGame();
        game.setGridSize(3);
        game.setImage(Bitmap.createBitmap(210, 210, Bitmap.Config.ARGB_8888));
        game.init();
        game.start();
        // start scrambles the board, so it is not solved and the state is PLAYING.
        assertFalse(game.checkSolved());
        assertEquals(GameState.PLAYING, game.getState());
        game.countMove();
        game.countMove();
        assertEquals(2, game.getMoveCount());

        // After 1.5 s of play and then a 5 s pause, resuming shows 15 tenths, so the paused 5 s
        // are not counted. Another 1 s brings it to 25.
        SystemClock.sleep(1500);
        game.pause();
        SystemClock.sleep(5000);
        // While paused, the move count reads 0 and the extra move is not added.
        game.countMove();
        assertEquals(0, game.getMoveCount());
        game.resume();
        assertEquals(15, game.getElapsedTenths());
        SystemClock.sleep(1000);
        assertEquals(25, game.getElapsedTenths());

        // Calling init again without start leaves every tile home, so checkSolved returns true and
        // the state becomes SUCCESS.
        game.init();
        assertTrue(game.checkSolved());
        assertEquals(GameState.SUCCESS, game.getState());
    }
}
