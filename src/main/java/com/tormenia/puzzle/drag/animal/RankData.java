package com.tormenia.puzzle.drag.animal;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Adds the rank and the player name to the stored and parcelled history fields.
 */
public class RankData extends HistoryData {

    private int rank;
    private String player;

    @Override
    public ContentValues toContentValues() {
        // The rank and player keys are added on top of the parent's values.
        ContentValues values = super.toContentValues();
        values.put("rank", rank);
        values.put("player", player);
        return values;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parent's fields are written first; any reader must consume them in the same order.
        super.writeToParcel(out, flags);
        out.writeInt(rank);
        out.writeString(player);
    }

    /**
     * Creates {@link RankData} instances from a Parcel.
     * @see Parcel, Parcelable
     */
    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<HistoryData> CREATOR = new Parcelable.Creator() {
        @Override
        public HistoryData createFromParcel(Parcel in) {
            // This builds a RankData, so rank and player are read back from the parcel.
            return newHistoryFromParcel(in);
        }

        @Override
        public HistoryData[] newArray(int size) {
            return newHistoryArray(size);
        }

        /**
         * Internal new history(HistoryData) instance for Parcel.
         * @see Parcel, Parcelable
         */
        public HistoryData newHistoryFromParcel(Parcel in) {
            return new RankData(in);
        }

        /**
         * Internal new history(HistoryData) instance array for Parcel.
         * @see Parcel, Parcelable
         */
        public HistoryData[] newHistoryArray(int size) {
            return new RankData[size];
        }
    };

    protected RankData() {
        // Every parent field starts at zero.
        super(0L, 0L, 0L, 0, 0);
    }

    /**
     * Field order must match writeToParcel: the parent's fields first, then rank, then player.
     */
    protected RankData(Parcel in) {
        super(in);
        rank = in.readInt();
        player = in.readString();
    }

}
