/*
 * Checks the privacy policy dialog that MainActivity shows on first start. setUp pauses the
 * choreographer and builds the menu, which leaves the dialog as the latest alert dialog. The
 * dialog view holds two text lines, then the terms link and the privacy link, and the test checks
 * children 0 to 3 in that order. Accept stores the acceptance and closes the dialog, and a second
 * menu then shows no new dialog. Cancel finishes the menu and stores nothing.
 */
package com.dalriren.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalriren.R;
import com.tormenia.puzzle.drag.animal.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {

    private MainActivity menu;

    @Before
    public void setUp() {
        // Pauses frame callbacks before the menu is built.
        ShadowChoreographer.setPaused(true);
        menu = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // 100 ms of looper time lets the work posted by the button run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void firstStartShowsThePolicyAndAcceptStoresIt() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog is not cancelable, so Back cannot skip the choice.
        assertFalse(shadowOf(dialog).isCancelable());
        ViewGroup lines = (ViewGroup) shadowOf(dialog).getView();
        assertEquals(menu.getString(R.string.privacy_policy_using_user_ad_id_description),
                ((TextView) lines.getChildAt(0)).getText().toString());
        assertEquals(menu.getString(R.string.privacy_policy_importance_to_us_note),
                ((TextView) lines.getChildAt(1)).getText().toString());
        // Children 2 and 3 are the links; each click starts a view intent for its own URL.
        lines.getChildAt(2).performClick();
        assertEquals("http://policies.example/terms-conditions", shadowOf(menu).getNextStartedActivity().getDataString());
        lines.getChildAt(3).performClick();
        assertEquals("http://policies.example/privacy-policy", shadowOf(menu).getNextStartedActivity().getDataString());

        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(PreferenceStore.isPrivacyPolicyAccepted());
        assertFalse(dialog.isShowing());
        // Once the policy is accepted, a new menu must not show another dialog, so the latest
        // dialog stays the same instance.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cancelFinishesTheMenu() {
        // Cancel is clicked without accepting first, so the stored acceptance stays false.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(menu.isFinishing());
        assertFalse(PreferenceStore.isPrivacyPolicyAccepted());
    }
}
