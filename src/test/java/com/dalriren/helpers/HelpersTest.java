/*
 * Tests IntentExtras and SoundPlayer under Robolectric. The first test writes a map of extras into
 * an intent and reads it back. It expects strings, longs and booleans to survive, an unsupported
 * char to be logged and skipped, and a char array already in the intent to be left out. The second
 * registers a 100 ms length for the click sound, then checks the completion callbacks and that
 * releasing a looping player ends it.
 */
package com.dalriren.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Log;

import com.dalriren.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void extrasRoundTripKeepsStringsNumbersAndBooleansAndLogsTheRest() {
        Map<String, Object> extras = new HashMap<>();
        extras.put("s", "a");
        extras.put("n", 5L);
        extras.put("b", true);
        extras.put("c", 'c');
        // A char[] extra put in directly must also be absent from readExtras, since the expected
        // map has no d.
        Intent intent = new Intent().putExtra("d", new char[] {'d'});
        IntentExtras.getInstance().writeExtras(intent, extras);
        // The char is not written, so the expected map drops it before the comparison.
        extras.remove("c");
        assertEquals(extras, IntentExtras.getInstance().readExtras(intent));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.ERROR && l.tag.contains("IntentExtras")
                && l.msg.equals("Extra data value type not supported for key c and value c.")));
    }

    @Test
    public void soundPlayerPlaysARegisteredSoundNothingForIdZeroAndReleasesALoop() {
        // Robolectric needs media info for this resource URI: a 100 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + ctx.getPackageName() + "/" + R.raw.click),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        List<MediaPlayer> completed = new ArrayList<>();
        new SoundPlayer(ctx, false, completed::add, R.raw.click).play();
        // Sound id 0 plays nothing, so it adds no completion.
        new SoundPlayer(ctx, false, completed::add, 0).play();
        // 200 ms covers the 100 ms sound, so exactly one completion arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, completed.size());

        List<MediaPlayer> created = new ArrayList<>();
        // Records each player created, so the looping one can be checked after release.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        SoundPlayer looping = new SoundPlayer(ctx, true, null, R.raw.click);
        looping.play();
        looping.release();
        // END is the MediaPlayer state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created.get(0)).getState());
    }
}
