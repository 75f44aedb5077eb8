package com.tormenia.puzzle.drag.animal;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One result: the time in tenths of a second, the steps and the score; subclasses add their
 * fields after these in parcels and content values.
 */
public class AchievementData implements Parcelable {
	private long time;
	private int steps;
	private int score;

	public AchievementData(long time, int steps, int score) {
		this.time = time;
		this.steps = steps;
		this.score = score;
	}

	/**
	 * Field order must match writeToParcel.
	 */
	public AchievementData(Parcel source) {
		time = source.readLong();
		steps = source.readInt();
		score = source.readInt();
	}

	public long getTime() {
		return time;
	}

	public int getSteps() {
		return steps;
	}

	public int getScore() {
		return score;
	}

	/**
	 * Keys are the column names time, steps and score. A subclass adds its own columns to the
	 * returned map.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("time", time);
		cv.put("steps", steps);
		cv.put("score", score);
		return cv;
	}

	@Override
	public int describeContents() {
		// Zero because the parcel holds only primitives and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(time);
		dest.writeInt(steps);
		dest.writeInt(score);
	}
}
