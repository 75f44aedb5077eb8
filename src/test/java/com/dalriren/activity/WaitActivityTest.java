/*
 * Drives WaitActivity on the main looper to check that it finishes with RESULT_OK after three
 * seconds and ignores Back before then. The first test passes extras and expects the
 * congratulations text hidden, with the score and orientation copied into the result. The second
 * starts without extras and expects the text visible.
 */
package com.dalriren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalriren.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaitActivityTest {

    @Test
    public void returnsItsExtrasAfterThreeSecondsAndIgnoresBack() {
        // removeCongratulationText hides the text; score and portraitOrientation should come back
        // in the result intent.
        Intent intent = new Intent().putExtra("portraitOrientation", true)
                .putExtra("removeCongratulationText", true).putExtra("score", 7);
        WaitActivity wait = Robolectric.buildActivity(WaitActivity.class, intent).setup().get();
        assertEquals(View.INVISIBLE, wait.findViewById(R.id.textViewCongratulations).getVisibility());
        // Back must not finish the screen, so isFinishing stays false afterwards.
        wait.onBackPressed();
        // 2900 ms leaves the screen open; another 100 ms makes 3000, when it finishes.
        idle(2900);
        assertFalse(wait.isFinishing());
        idle(100);
        assertTrue(wait.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wait).getResultCode());
        Intent result = shadowOf(wait).getResultIntent();
        assertEquals(7, result.getIntExtra("score", 0));
        assertTrue(result.getBooleanExtra("portraitOrientation", false));
    }

    @Test
    public void keepsTheTextAndFinishesWithoutExtras() {
        WaitActivity wait = Robolectric.buildActivity(WaitActivity.class).setup().get();
        assertEquals(View.VISIBLE, wait.findViewById(R.id.textViewCongratulations).getVisibility());
        idle(3000);
        assertEquals(Activity.RESULT_OK, shadowOf(wait).getResultCode());
        assertTrue(wait.isFinishing());
    }

    /**
     * Moves the main looper clock forward so the delayed posts due within ms run.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
