/*
 * Checks how MarketLauncher opens a package page, and what its dialog and the ShareDialogs rate
 * dialog do on a Yes click. openInMarket first starts a market details intent. When activity
 * checks are on and only a web page handler is registered, it starts the web page instead. With no
 * handler at all, it starts nothing and shows a toast. The dialog test checks that the callback
 * runs before any activity starts, and that the rate dialog shares the store link through a
 * chooser.
 */
package com.dalriren.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.dalriren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketLauncherTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void clickYes() {
        // Runs the work posted by the click before the test reads the started activities.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openInMarketFallsBackToTheWebPage() {
        // With activity checks off, the market intent starts even though nothing handles it.
        MarketLauncher.getInstance().openInMarket(activity, "p.q");
        assertEquals("market://details?id=p.q", shadowOf(activity).getNextStartedActivity().getDataString());

        // From here a start succeeds only if some activity resolves the intent, so the market URI
        // now fails.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=p.q"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URI for p.q resolves, to a made-up browser activity.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        MarketLauncher.getInstance().openInMarket(activity, "p.q");
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // x.y has no resolvable market or web page, so nothing starts and a toast explains.
        MarketLauncher.getInstance().openInMarket(activity, "x.y");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogsConfirmThenOpenTheMarketOrShareTheLink() {
        boolean[] confirmed = {false};
        // The callback runs on Yes and asserts that the market intent has not started yet, so it
        // comes before the market opens.
        MarketLauncher.getInstance().showDialog(activity, "p.q", R.string.yes, R.string.no, 0, 0, 0, false, () -> {
            assertNull(shadowOf(activity).peekNextStartedActivity());
            confirmed[0] = true;
        });
        clickYes();
        assertEquals(true, confirmed[0]);
        assertEquals("market://details?id=p.q", shadowOf(activity).getNextStartedActivity().getDataString());

        ShareDialogs.getInstance().showRateDialog(activity, "p.q", R.string.yes, R.string.no, 0, 0, 0, false);
        clickYes();
        // The rate dialog's Yes wraps an ACTION_SEND in a chooser instead of opening the market.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=p.q", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
