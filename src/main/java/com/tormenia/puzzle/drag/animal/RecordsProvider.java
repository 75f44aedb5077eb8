/*
 * Serves four SQLite tables through a content provider and picks the table from the first path
 * segment of each URI. Every operation goes through the one SQLiteOpenHelper made in onCreate.
 * Writes notify observers of the URI unless it carries notify=false, and query cursors are
 * registered on the URI so they hear of those writes. games holds one row per puzzle with its best
 * result. recents, bests and ranks share the result columns, and ranks adds a rank and a player.
 */
package com.tormenia.puzzle.drag.animal;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * Answers the URIs of ContentContracts from an SQLite database; the table is the URI's path.
 */
public class RecordsProvider extends ContentProvider {

    /**
     * The only tables that table() accepts; the path segment must match one of them exactly.
     */
    private static final List<String> TABLES = Arrays.asList("games", "recents", "bests", "ranks");

    /**
     * Shared by recents, bests and ranks, so their rows carry the same result fields plus a date.
     */
    private static final String RESULT_COLUMNS = "game_id INTEGER, date INTEGER, time INTEGER, steps INTEGER, score INTEGER";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // Version 1: onCreate builds all four tables the first time the file is opened, and
        // onUpgrade does nothing.
        helper = new SQLiteOpenHelper(getContext(), "records.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE games (_id INTEGER PRIMARY KEY AUTOINCREMENT, game_id INTEGER, image TEXT, time INTEGER, steps INTEGER, score INTEGER)");
                db.execSQL("CREATE TABLE recents (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + RESULT_COLUMNS + ")");
                db.execSQL("CREATE TABLE bests (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + RESULT_COLUMNS + ")");
                db.execSQL("CREATE TABLE ranks (_id INTEGER PRIMARY KEY AUTOINCREMENT, rank INTEGER, player TEXT, " + RESULT_COLUMNS + ")");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        // A URI with no path gives null, which is not in the list and fails like an unknown name.
        // Segments after the first are ignored, so games/5 still means the whole games table.
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (!TABLES.contains(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    private void notifyChange(Uri uri) {
        // A URI with notify=false changes the data without telling observers.
        if (!"false".equals(uri.getQueryParameter("notify"))) {
            Context context = getContext();
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause; selection, its arguments and the sort order pass through
        // to SQLite unchanged.
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // An observer holding this cursor is told when a write later notifies the same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every table reports a directory MIME type, with the table name as the last part.
        return "vnd.android.cursor.dir/vnd.com.tormenia.puzzle.drag.animal." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // When SQLite fails, insert returns -1, and that value is appended as the id of the
        // returned URI.
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Observers are notified even when no row matched.
        int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }
}
