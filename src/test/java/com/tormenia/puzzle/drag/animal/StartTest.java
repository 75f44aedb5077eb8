package com.tormenia.puzzle.drag.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start: runs the launcher as a user starts it, lets the splash run out to the main menu,
 * prints which screen shows and saves a screenshot of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashRunsOutToTheMainMenu() throws Exception {
        // Frames run only as the clock is advanced, or the menu's endless bubbles never let it idle.
        ShadowChoreographer.setPaused(true);
        // setup() runs create, start and resume, as a launch does.
        ActivityController<SplashScreenActivity> splash =
                Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // idleFor jumps the clock, and the bar reposts a few ms ahead: step it as time passes.
        for (int ms = 0; ms < 10000 && !splash.get().isFinishing(); ms += 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // A null here means the splash never started the menu within ten seconds.
        assertNotNull("the splash opened no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        Activity menu = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets the menu's launch work run before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("Showing: " + menu.getClass().getSimpleName());
        // The target directory must already exist, or FileOutputStream throws.
        save(menu.getWindow().getDecorView(), new File("target/main-menu.png"));
    }

    static void save(View view, File file) throws Exception {
        // createBitmap throws on a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
