/*
 * Defines the content URIs the app uses to reach its provider's games, recents, bests and ranks
 * tables, with one nested holder class per table.
 */
package com.tormenia.puzzle.drag.animal;

import android.net.Uri;

public class ContentContracts {

    // GamesTable provider exposure
    public static class GamesTable {
        /**
         * Each table has two URIs with the same path. The second only adds the query parameter
         * notify=false, which is left for the provider to interpret.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.tormenia.puzzle.drag.animal/games");
        public static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.tormenia.puzzle.drag.animal/games?notify=false");
    }

    // base class
    public static class TableBase {}

    // Recents table provider exposure
    public static class RecentsTable extends TableBase {
        /**
         * RecordStore keeps up to ten result rows per game_id here.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.tormenia.puzzle.drag.animal/recents");
        public static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.tormenia.puzzle.drag.animal/recents?notify=false");
    }

    // Bests table provider exposure
    public static class BestsTable extends TableBase {
        /**
         * Holds up to ten highest scores per game_id, maintained by RecordStore.saveBest.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.tormenia.puzzle.drag.animal/bests");
        public static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.tormenia.puzzle.drag.animal/bests?notify=false");
    }

    // Ranks table provider exposure
    public static class RanksTable extends TableBase {
        public static final Uri CONTENT_URI = Uri.parse("content://com.tormenia.puzzle.drag.animal/ranks");
        public static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.tormenia.puzzle.drag.animal/ranks?notify=false");
    }
}
