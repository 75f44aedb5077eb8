/*
 * Writes game results through the content resolver into the URIs of ContentContracts. saveHistory
 * stores one result twice: in a per-game recents list and in a per-game best-scores list. Each
 * list is capped at ten rows by replacing its oldest or lowest row once full. When a stored result
 * ties or beats the top score, updateGame copies its time, steps and score into the game's row.
 * deleteGame also uses updateGame to reset those fields to zero after clearing a game's history.
 */
package com.tormenia.puzzle.drag.animal;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.tormenia.puzzle.drag.animal.ContentContracts.BestsTable;
import com.tormenia.puzzle.drag.animal.ContentContracts.GamesTable;
import com.tormenia.puzzle.drag.animal.ContentContracts.RanksTable;
import com.tormenia.puzzle.drag.animal.ContentContracts.RecentsTable;

import java.util.List;

public class RecordStore {

    private static final String TAG = "RecordStore";

    /** summary info */
    private static final String[] summaryColumns = new String[] {
            "_id",
            "date",
            "score" };

    private static final String[] rankColumns = new String[] {
            "_id",
            "rank",
            "player",
            "game_id",
            "date",
            "time",
            "steps",
            "score" };

    /** game result info */
    private static final String[] gameColumns = new String[] {
            "_id",
            "game_id",
            "date",
            "time",
            "steps",
            "score" };

    /**
     * Deletes every games row first, so the list becomes the table's whole content, and an empty
     * list leaves the table empty.
     */
    public static void replaceGames(Context context, List<GameData> games) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(GamesTable.CONTENT_URI, null, null);

        int size = games.size();
        ContentValues[] cvs = new ContentValues[size];
        for(int i=0; i<size; i++) {
            GameData data = games.get(i);
            cvs[i] = data.toContentValues();
        }
        resolver.bulkInsert(GamesTable.CONTENT_URI, cvs);
    }

    /**
     * Matches on game_id rather than _id, so every row carrying that game id gets the new result.
     */
    public static void updateGame(Context context, long gameId, long time, int steps, int score) {
        ContentValues values = GameData.createResultValues(time, steps, score);
        ContentResolver resolver = context.getContentResolver();
        resolver.update(GamesTable.CONTENT_URI, values, "game_id=?", new String[]{ String.valueOf(gameId)});
    }

    public static void deleteGame(Context context, long gameId) {
        ContentResolver resolver = context.getContentResolver();
        String[] whereArgs = new String[] { String.valueOf(gameId) };
        resolver.delete(RecentsTable.CONTENT_URI, "game_id=?", whereArgs);
        resolver.delete(BestsTable.CONTENT_URI, "game_id=?", whereArgs);
        resolver.delete(RanksTable.CONTENT_URI, "game_id=?", whereArgs);
        // The game row itself stays, and only its stored time, steps and score go back to zero.
        updateGame(context, gameId, 0, 0, 0);
    }

    public static void saveHistory(Context context,  HistoryData data) {
        saveRecent(context, data);
        saveBest(context, data);
    }

    /**
     * Once a game has ten or more recent rows, a newer result overwrites the oldest one instead of
     * growing the list, and a result no newer than the oldest is dropped. For example, with ten
     * rows whose oldest date is 100 and a new date of 150, that oldest row's _id is updated.
     */
    private static void saveRecent(Context context, HistoryData data) {
        ContentResolver resolver = context.getContentResolver();
        boolean doInsert = true;
        long updateId = -1;

        // rows of this game, oldest first
        Cursor cursor = resolver.query(
                RecentsTable.CONTENT_URI, summaryColumns,
                "game_id=?", new String[]{String.valueOf(data.getGameId())}, "date");
        try
        {
            // A null or empty cursor leaves doInsert true, so the result is simply added.
            if((cursor != null) && (cursor.getCount() > 0))
            {
                if(cursor.getCount() >= 10)
                {
                    boolean go = cursor.moveToFirst();
                    // Column 1 is date in summaryColumns, and the first row is the oldest because
                    // the query sorts by date.
                    if(go && (data.getDate() > cursor.getLong(1)))
                    {
                        // replace oldest one
                        updateId = cursor.getLong(0);
                    }
                    doInsert = false;
                }
            }
        }
        finally
        {
            // Closing in finally frees the cursor even if a read throws.
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        if(updateId >= 0)
        {
            Log.i(TAG, "Update: " + updateId);
            resolver.update(RecentsTable.CONTENT_URI, data.toContentValues(), "_id=" + updateId, null);
        }

        if(doInsert)
        {
            // add new
            resolver.insert(RecentsTable.CONTENT_URI, data.toContentValues());
        }
    }

    /**
     * Rows come back sorted by ascending score, so the first row is the weakest and the last is
     * the strongest. With ten stored scores from 10 to 100, a new 105 replaces the 10 row and,
     * being at least 100, also updates the game. A new 5 is discarded, and so is a new 10, since
     * beating the weakest needs a strictly higher score.
     */
    private static void saveBest(Context context, HistoryData data) {
        ContentResolver resolver = context.getContentResolver();
        boolean doInsert = true;
        long updateId = -1;
        boolean doUpdateGame = false;

        // get extreme rows (first/last)
        Cursor cursor = resolver.query(
                BestsTable.CONTENT_URI, summaryColumns,
                "game_id=?", new String[] { String.valueOf(data.getGameId()) },
                "score");
        try
        {
            if((cursor != null) && (cursor.getCount() > 0))
            {
                if(cursor.getCount() >= 10)
                {
                    // have to replace existing one if candidate is well enough
                    boolean go = cursor.moveToFirst();
                    if(go && (data.getScore() > cursor.getInt(2)))
                    {
                        // replace the weakest one
                        updateId = cursor.getLong(0);
                        doInsert = false;
                        go = cursor.moveToLast();
                        // A tie with the top score counts as a new best.
                        if(go && (data.getScore() >= cursor.getInt(2)))
                        {
                            // new best score
                            doUpdateGame = true;
                        }
                    }
                    else
                    {
                        // no need to insert new record because it cannot make to top 10
                        doInsert = false;
                    }
                }
                else
                {
                    // just add new one if fewer than 10
                    boolean go = cursor.moveToLast();
                    // Under ten rows the result is always inserted, and it also becomes the game's
                    // best when it reaches the current highest score.
                    if(go  && (data.getScore() >= cursor.getInt(2)))
                    {
                        // it's best score so far, and new addition
                        doUpdateGame = true;
                    }
                }
            }
            else
            {
                // empty table
                doUpdateGame = true;
            }
        }
        finally
        {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        if(updateId >= 0)
        {
            Log.i(TAG, "Update: " + updateId);
            resolver.update(BestsTable.CONTENT_URI, data.toContentValues(), "_id=" + updateId, null);
        }

        if(doInsert)
        {
            // add new
            resolver.insert(BestsTable.CONTENT_URI, data.toContentValues());
        }

        if(doUpdateGame)
        {
            // Reached only for a new or tied best, and copies that result into the game row.
            updateGame(context, data.getGameId(), data.getTime(), data.getSteps(), data.getScore());
        }
    }

}
