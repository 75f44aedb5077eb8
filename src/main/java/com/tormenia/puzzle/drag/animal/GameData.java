package com.tormenia.puzzle.drag.animal;

import android.content.ContentValues;

/**
 * One puzzle of the games list: its game id, its picture and its best result.
 */
public class GameData {
	private long gameId;
	private String image;
	private long time;
	private int steps;
	private int score;

	public GameData(long gameId, String image, long time, int steps, int score) {
		this.gameId = gameId;
		this.image = image;
		this.time = time;
		this.steps = steps;
		this.score = score;
	}

	/**
	 * A full games row: the result columns plus game_id and image. _id is left to the database.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = createResultValues(time, steps, score);
		cv.put("game_id", gameId);
		cv.put("image", image);
		return cv;
	}

	/**
	 * The best-result columns of a games row.
	 */
	public static ContentValues createResultValues(long time, int steps, int score) {
		ContentValues cv = new ContentValues();
		cv.put("time", time);
		cv.put("steps", steps);
		cv.put("score", score);
		return cv;
	}
}
