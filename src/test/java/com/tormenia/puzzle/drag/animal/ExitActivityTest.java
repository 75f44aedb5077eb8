/*
 * Checks the round trip from the menu's exit image through ExitActivity and back. answer() clicks
 * the image, builds ExitActivity from the intent the menu started for a result, clicks one button
 * and feeds the result back to the menu. No gives a canceled result with no data and the menu
 * stays open. Yes returns should_exit_game=true and the menu finishes.
 */
package com.tormenia.puzzle.drag.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    private ExitActivity answer(MainActivity menu, int button) {
        menu.findViewById(R.id.imageViewExit).performClick();
        // The exit screen is started for a result, so its intent is taken from that record.
        Intent request = shadowOf(menu).getNextStartedActivityForResult().intent;
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, request).setup().get();
        exit.findViewById(button).performClick();
        assertTrue(exit.isFinishing());
        // Delivers the exit screen's code and data to the menu as if the activity had returned.
        shadowOf(menu).receiveResult(request, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
        return exit;
    }

    @Test
    public void confirmingFinishesTheMenuAndDecliningKeepsIt() {
        ShadowChoreographer.setPaused(true);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();

        ExitActivity exit = answer(menu, R.id.button_exit_no);
        // No sets no result, so the default RESULT_CANCELED and a null intent come back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        assertNull(shadowOf(exit).getResultIntent());
        assertFalse(menu.isFinishing());

        exit = answer(menu, R.id.button_exit_yes);
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertTrue(shadowOf(exit).getResultIntent().getBooleanExtra("should_exit_game", false));
        assertTrue(menu.isFinishing());
    }
}
