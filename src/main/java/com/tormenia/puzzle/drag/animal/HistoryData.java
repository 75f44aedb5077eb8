/*
 * Holds one finished game's record: the time, steps and score kept by the parent class, plus a
 * game id and a date. It can write itself to a Parcel, be rebuilt from one through CREATOR, and
 * turn itself into ContentValues that add game_id and date columns to the parent's values.
 */
package com.tormenia.puzzle.drag.animal;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class HistoryData extends AchievementData {
	private long gameId;
	private long date;

	public static final Parcelable.Creator<HistoryData> CREATOR
    = new Parcelable.Creator<HistoryData>() {
		@Override
		public HistoryData createFromParcel(Parcel in) {
			return new HistoryData(in); 
		}

		@Override
		public HistoryData[] newArray(int size) {
			return new HistoryData[size];
		}
	};

	public HistoryData(long gameId, long date, long time,
			int steps, int score) {
		super(time, steps, score);
		this.gameId = gameId;
		this.date = date;
	}

	/**
	 * Reads the parent's fields first, then gameId, then date. This is the same order
	 * writeToParcel writes them in, so a change to either method's order must be made in the other
	 * as well.
	 */
	public HistoryData(Parcel source) {
		super(source);
		gameId = source.readLong();
		date = source.readLong();
	}

	public long getGameId() {
		return gameId;
	}

	public long getDate() {
		return date;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = super.toContentValues();
		cv.put("game_id", gameId);
		cv.put("date", date);
		return cv;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(gameId);
		dest.writeLong(date);
	}

}
