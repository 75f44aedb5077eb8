/*
 * Checks how PromoImageLoader picks and shows promo images for package names. drawable() gives the
 * resource the tests expect: the ad type's prefix plus the package name with dots turned into
 * underscores, looked up among the drawables. A shown promo makes the view visible with that
 * image, and a click on the view opens the package's market page. When nothing can be picked, the
 * view stays GONE or goes back to GONE.
 */
package com.dalriren.d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dalriren.d.PromoImageLoader.AdType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoImageLoaderTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PromoImageLoader promos = PromoImageLoader.getInstance();

    /**
     * For example, BANNER with a.b looks up the banner prefix followed by a_b; getIdentifier
     * returns 0 when no such drawable exists.
     */
    private int drawable(AdType type, String pkg) {
        return activity.getResources().getIdentifier(type.getPrefix() + pkg.replace('.', '_'), "drawable", activity.getPackageName());
    }

    @Test
    public void showRandomShowsAPromoNotExcludedWhoseClickOpensItsMarketPage() {
        // With null, no key is excluded, so all eight banner packages come back; comparing sets
        // ignores their order.
        List<String> keys = promos.getAvailableKeys(AdType.BANNER, null);
        assertEquals(new HashSet<>(Arrays.asList("com.tormenia.crush.jewels", "com.tormenia.image.quiz",
                "com.tormenia.image.quiz.ar1", "com.tormenia.images4.word1.ar1", "com.tormenia.memory.animal",
                "com.tormenia.puzzle.drag.princess.story", "com.mana.puzzle.charachter.animal",
                "com.violetrose.puzzle.drag.usa")), new HashSet<>(keys));
        ImageView view = new ImageView(activity);
        view.setVisibility(View.GONE);

        // Every key but the first is excluded, so the only possible pick is keys.get(0).
        promos.showRandom(activity, view, keys.subList(1, keys.size()), AdType.BANNER, false);
        assertEquals(View.VISIBLE, view.getVisibility());
        // A banner is set as the image drawable.
        assertEquals(drawable(AdType.BANNER, keys.get(0)), shadowOf(view.getDrawable()).getCreatedFromResId());
        view.performClick();
        assertEquals("market://details?id=" + keys.get(0), shadowOf(activity).getNextStartedActivity().getDataString());

        // Excluding every feature key leaves nothing to show, so the view is hidden again.
        promos.showRandom(activity, view, promos.getAvailableKeys(AdType.FEATURE, null), AdType.FEATURE, false);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void showRandomChoiceAndShowShowTheChosenPromo() {
        ImageView view = new ImageView(activity);
        view.setVisibility(View.GONE);
        // showRandomChoice picks from the given list, so an empty list shows nothing and the view
        // stays GONE.
        promos.showRandomChoice(activity, view, Collections.emptyList(), AdType.FEATURE, true);
        assertEquals(View.GONE, view.getVisibility());

        String pkg = "com.violetrose.riddle.quiz.ar1";
        promos.showRandomChoice(activity, view, Collections.singletonList(pkg), AdType.FEATURE, true);
        assertEquals(View.VISIBLE, view.getVisibility());
        // A feature image is set as the view's background, not its drawable.
        assertEquals(drawable(AdType.FEATURE, pkg), shadowOf(view.getBackground()).getCreatedFromResId());
        view.performClick();
        assertEquals("market://details?id=" + pkg, shadowOf(activity).getNextStartedActivity().getDataString());

        pkg = "com.tormenia.image.quiz";
        // show takes one package directly and replaces the image on the same view.
        promos.show(activity, view, pkg, AdType.BANNER, false);
        assertEquals(drawable(AdType.BANNER, pkg), shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
