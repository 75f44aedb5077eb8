/*
 * Unit checks for the asset bitmap loaders, the leading-number parser, time formatting, rating,
 * level-to-difficulty mapping, millisecond-to-second rounding and the image touch listener.
 */
package com.tormenia.puzzle.drag.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalriren.e.AssetImageLoader;
import com.dalriren.e.AssetUtils;
import com.tormenia.puzzle.drag.animal.images.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void assetLoadersReadTheLengthHeader() {
        // The same asset goes through three loaders. They must agree on size, and the decoded
        // bitmap is mutable.
        Bitmap decoded = ImageDecoder.loadBitmap(ctx, "ui/stars.dat");
        Bitmap loaded = AssetImageLoader.loadBitmapFromAsset(ctx, "ui/stars.dat");
        Bitmap image = ImageLoader.loadImage(ctx, "stars");
        assertTrue(decoded.getWidth() > 0 && decoded.isMutable());
        assertEquals(decoded.getWidth(), loaded.getWidth());
        assertEquals(decoded.getHeight(), image.getHeight());
        // A missing asset gives null from both asset loaders rather than an exception.
        assertNull(ImageDecoder.loadBitmap(ctx, "ui/none.dat"));
        assertNull(AssetImageLoader.loadBitmapFromAsset(ctx, "ui/none.dat"));
        // Reads the number at the start of a space-padded byte header. A non-digit first character
        // gives -1.
        assertEquals(1456, AssetUtils.parseLeadingInt("1456            ".getBytes()));
        assertEquals(-1, AssetUtils.parseLeadingInt("x456            ".getBytes()));
    }

    @Test
    public void gameUtilsRules() {
        // Times are in tenths of a second: 754 is 1 min 15.4 s. 60000 tenths is 6000 s, shown as
        // 100 minutes because minutes are not capped at two digits.
        assertEquals("01:15:4", GameUtils.formatTime(754));
        assertEquals("100:00:0", GameUtils.formatTime(60000));
        // Zero time and zero moves give the top rating of 10000 on levels 1 to 3, and levels 0 and
        // 4 give 0. Each extra tenth or extra move lowers the rating, and the same result rates
        // higher on a higher level.
        for (int level = 1; level <= 3; level++) assertEquals(10000, GameUtils.computeRating(level, 0, 0));
        assertEquals(0, GameUtils.computeRating(0, 0, 0));
        assertEquals(0, GameUtils.computeRating(4, 0, 0));
        assertTrue(GameUtils.computeRating(1, 600, 30) > GameUtils.computeRating(1, 601, 30));
        assertTrue(GameUtils.computeRating(1, 600, 30) > GameUtils.computeRating(1, 600, 31));
        assertTrue(GameUtils.computeRating(3, 600, 30) > GameUtils.computeRating(2, 600, 30));
        // Level 1 maps to difficulty 3 and level 5 to 7. Out-of-range levels 0 and 6 fall back to
        // 3.
        assertEquals(3, GameUtils.levelToDifficulty(1));
        assertEquals(7, GameUtils.levelToDifficulty(5));
        assertEquals(3, GameUtils.levelToDifficulty(0));
        assertEquals(3, GameUtils.levelToDifficulty(6));
        // Rounds up to whole seconds: 1 ms gives 1, 1000 gives 1, and 1001 gives 2.
        assertEquals(0, GameUtils.msToSecondsCeil(0));
        assertEquals(1, GameUtils.msToSecondsCeil(1));
        assertEquals(1, GameUtils.msToSecondsCeil(1000));
        assertEquals(2, GameUtils.msToSecondsCeil(1001));
    }

    @Test
    public void imageTouchListenerHidesItsImageAndPassesTheTouchOn() {
        ImageView image = new ImageView(ctx);
        // A down event hides the image, and onTouch returns false so the event is not consumed and
        // passes on. The first constructor argument is null here.
        assertFalse(new ImageTouchListener(null, image).onTouch(image, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        assertEquals(View.INVISIBLE, image.getVisibility());
    }
}
