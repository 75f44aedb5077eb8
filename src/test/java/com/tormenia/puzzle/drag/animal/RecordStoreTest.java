/*
 * Exercises RecordStore and the content provider behind ContentContracts. Saving a history keeps
 * the ten newest recents and the ten highest bests per game and raises the game's best when
 * beaten. deleteGame clears a game's records and resets its best. The provider notifies observers
 * except through the no-notify URI and rejects unknown paths. History and rank records survive a
 * Parcel round trip. Before each test, fillGames resets the games to two pictures with no results.
 */
package com.tormenia.puzzle.drag.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import com.tormenia.puzzle.drag.animal.ContentContracts.BestsTable;
import com.tormenia.puzzle.drag.animal.ContentContracts.GamesTable;
import com.tormenia.puzzle.drag.animal.ContentContracts.RanksTable;
import com.tormenia.puzzle.drag.animal.ContentContracts.RecentsTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = ctx.getContentResolver();

    @Before
    public void fillGames() {
        // Game 1 is "cat" and game 2 is "dog", both starting with zero time, steps and score.
        RecordStore.replaceGames(ctx, Arrays.asList(new GameData(1, "cat", 0, 0, 0), new GameData(2, "dog", 0, 0, 0)));
    }

    /**
     * Reads one column for one game, sorted ascending by that same column, so the results can be
     * compared with ordered lists whatever the insertion order. try-with-resources closes the
     * cursor.
     */
    private List<Long> col(Uri uri, String column, long gameId) {
        List<Long> values = new ArrayList<>();
        try (Cursor c = resolver.query(uri, new String[] {column}, "game_id=?", new String[] {"" + gameId}, column)) {
            while (c.moveToNext()) values.add(c.getLong(0));
        }
        return values;
    }

    @Test
    public void saveHistoryKeepsTenRecentsAndTenBestsAndTheGamesBest() {
        // HistoryData takes game id, date, time, steps and score, in that order. Game 2 gets a
        // single record to show that trimming is done per game.
        RecordStore.saveHistory(ctx, new HistoryData(2, 50, 9, 9, 1));
        // Ten records for game 1, with dates 101 to 110 and scores 10 to 100. The game's best
        // becomes 100.
        for (int i = 1; i <= 10; i++) RecordStore.saveHistory(ctx, new HistoryData(1, 100 + i, 50, 5, i * 10));
        assertEquals(Arrays.asList(100L), col(GamesTable.CONTENT_URI, "score", 1));

        // An eleventh record (date 200, score 5) drops the oldest recent, date 101. Its score of 5
        // is below all ten bests, so the bests stay 10 to 100.
        RecordStore.saveHistory(ctx, new HistoryData(1, 200, 40, 4, 5));
        assertEquals(Arrays.asList(102L, 103L, 104L, 105L, 106L, 107L, 108L, 109L, 110L, 200L),
                col(RecentsTable.CONTENT_URI, "date", 1));
        assertEquals(Arrays.asList(10L, 20L, 30L, 40L, 50L, 60L, 70L, 80L, 90L, 100L),
                col(BestsTable.CONTENT_URI, "score", 1));

        // A score of 55 enters the bests and pushes out the lowest, 10. It is below 100, so the
        // game's best is unchanged.
        RecordStore.saveHistory(ctx, new HistoryData(1, 300, 30, 3, 55));
        assertEquals(Arrays.asList(20L, 30L, 40L, 50L, 55L, 60L, 70L, 80L, 90L, 100L),
                col(BestsTable.CONTENT_URI, "score", 1));
        assertEquals(Arrays.asList(100L), col(GamesTable.CONTENT_URI, "score", 1));

        // A score of 500 beats 100, so the game row takes this record's score, time 20 and steps 2
        // together.
        RecordStore.saveHistory(ctx, new HistoryData(1, 400, 20, 2, 500));
        assertEquals(Arrays.asList(500L), col(GamesTable.CONTENT_URI, "score", 1));
        assertEquals(Arrays.asList(20L), col(GamesTable.CONTENT_URI, "time", 1));
        assertEquals(Arrays.asList(2L), col(GamesTable.CONTENT_URI, "steps", 1));
        // Game 2's best and recent are untouched by all of game 1's records.
        assertEquals(Arrays.asList(1L), col(GamesTable.CONTENT_URI, "score", 2));
        assertEquals(Arrays.asList(50L), col(RecentsTable.CONTENT_URI, "date", 2));
    }

    @Test
    public void deleteGameClearsItsRowsAndBestAndUpdateGameSetsTheBest() {
        RecordStore.saveHistory(ctx, new HistoryData(1, 100, 50, 5, 70));
        RecordStore.saveHistory(ctx, new HistoryData(2, 100, 50, 5, 80));
        // A rank row is built from a history record plus a rank column and inserted straight
        // through the provider.
        ContentValues rank = new HistoryData(1, 100, 50, 5, 70).toContentValues();
        rank.put("rank", 1);
        resolver.insert(RanksTable.CONTENT_URI, rank);

        // deleteGame removes game 1's recents, bests and ranks but keeps its games row, with the
        // score reset to 0. Game 2's bests remain.
        RecordStore.deleteGame(ctx, 1);
        assertEquals(0, col(RecentsTable.CONTENT_URI, "date", 1).size());
        assertEquals(0, col(BestsTable.CONTENT_URI, "score", 1).size());
        assertEquals(0, col(RanksTable.CONTENT_URI, "rank", 1).size());
        assertEquals(Arrays.asList(0L), col(GamesTable.CONTENT_URI, "score", 1));
        assertEquals(Arrays.asList(80L), col(BestsTable.CONTENT_URI, "score", 2));

        // updateGame takes id, time, steps and score, and writes them into the games row.
        RecordStore.updateGame(ctx, 2, 77, 7, 700);
        assertEquals(Arrays.asList(700L), col(GamesTable.CONTENT_URI, "score", 2));
        assertEquals(Arrays.asList(77L), col(GamesTable.CONTENT_URI, "time", 2));
    }

    @Test
    public void providerNotifiesUnlessToldNotAndRefusesUnknownPaths() {
        List<Uri> changed = new ArrayList<>();
        // Observing the authority root with descendants covers every table URI. A null handler
        // makes onChange run on the calling thread, so the list is filled by the time each call
        // returns.
        resolver.registerContentObserver(Uri.parse("content://com.tormenia.puzzle.drag.animal"), true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        changed.add(uri);
                    }
                });
        RecordStore.updateGame(ctx, 1, 1, 1, 1);
        // One update sends exactly one notification, for the games URI.
        assertEquals(Arrays.asList(GamesTable.CONTENT_URI), changed);
        // The no-notify URI still writes the row, but no second notification arrives.
        resolver.update(GamesTable.CONTENT_URI_NO_NOTIFY, GameData.createResultValues(2, 2, 2), null, null);
        assertEquals(1, changed.size());
        assertEquals(Arrays.asList(2L), col(GamesTable.CONTENT_URI, "score", 2));
        // A path with no table behind it is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(
                Uri.parse("content://com.tormenia.puzzle.drag.animal/players"), null, null, null, null));
    }

    @Test
    public void historyComesBackWholeFromAParcel() {
        HistoryData data = new HistoryData(3, 1234L, 567L, 89, 4321);
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Rewinds the parcel before reading; otherwise reading would start at the end of what was
        // just written.
        parcel.setDataPosition(0);
        // The records are compared through their content values.
        assertEquals(data.toContentValues(), HistoryData.CREATOR.createFromParcel(parcel).toContentValues());
        RankData rank = new RankData();
        parcel = Parcel.obtain();
        rank.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // RankData's CREATOR returns a RankData, typed as its parent HistoryData, with the same
        // values as the default-constructed original.
        HistoryData back = RankData.CREATOR.createFromParcel(parcel);
        assertTrue(back instanceof RankData);
        assertEquals(rank.toContentValues(), back.toContentValues());
    }
}
