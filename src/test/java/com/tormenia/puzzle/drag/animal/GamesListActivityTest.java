/*
 * Tests the picture list. It is reached from the menu's Play button and shows one row per picture
 * with that picture's best result. Picking a row passes the picture and the checked level to the
 * game. Extras can preselect a level and ask for a store page to open.
 */
package com.tormenia.puzzle.drag.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class GamesListActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void pickingAPictureOpensTheGameWithTheCheckedLevel() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.onClickImageView(menu.findViewById(R.id.imageViewPlay));
        Intent toList = shadowOf(menu).getNextStartedActivity();
        GamesListActivity list = Robolectric.buildActivity(GamesListActivity.class, toList).setup().get();
        // Stores a best of 754 tenths, 12 moves and 9000 points for game 1, then rebuilds the list
        // so its rows read the new values. 754 tenths formats as 01:15:4.
        RecordStore.updateGame(list, 1, 754, 12, 9000);
        list = Robolectric.buildActivity(GamesListActivity.class, toList).setup().get();

        ViewGroup games = list.findViewById(R.id.linear_layout_games);
        // Three rows, one per picture. The second picture has no result yet and shows the
        // no-result text.
        assertEquals(3, games.getChildCount());
        assertEquals("Best: 9000 points, 01:15:4, 12 moves", best(games, 0));
        assertEquals(list.getString(R.string.no_result), best(games, 1));
        ((ViewGroup) list.findViewById(R.id.radio_group_levels)).getChildAt(2).performClick();
        games.getChildAt(1).performClick();

        assertTrue(list.isFinishing());
        Intent game = shadowOf(list).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(2L, game.getLongExtra("extra_game_id", 0));
        assertEquals(3, game.getIntExtra("extra_game_level", 0));
        assertEquals("dog", game.getStringExtra("extra_game_image"));
    }

    @Test
    public void theLevelIsPreselectedAndARatingRequestOpensTheMarket() {
        // Level 2 arrives by extra and the rating flag by another extra.
        GamesListActivity list = Robolectric.buildActivity(GamesListActivity.class,
                new Intent().putExtra("extra_game_level", 2).putExtra("rate_external_game", true)).setup().get();
        // The checked button's id equals the level, 2.
        assertEquals(2, ((RadioGroup) list.findViewById(R.id.radio_group_levels)).getCheckedRadioButtonId());
        // The rating flag opens a view intent with a market URI at once, and the list stays open.
        Intent market = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market", market.getData().getScheme());
        assertFalse(list.isFinishing());
    }

    private static String best(ViewGroup games, int i) {
        return ((TextView) games.getChildAt(i).findViewById(R.id.text_view_best)).getText().toString();
    }
}
