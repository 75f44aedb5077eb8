/*
 * Shows a radio button for each level and a list of puzzle pictures read from the games table,
 * each with its best result. Tapping a picture opens its game at the checked level. On the first
 * run the games table is empty, so it is filled with one row per asset file before the list is
 * queried. Each item's click closes this screen and starts the game with the game id, level and
 * picture name as extras. The radio buttons use the level number as their view id, so the checked
 * id is passed on directly as the level.
 */
package com.tormenia.puzzle.drag.animal;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tormenia.puzzle.drag.animal.ContentContracts.GamesTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The levels and the puzzle pictures, each with its best result; picking one opens the game.
 */
public class GamesListActivity extends AppCompatActivity {

	/** The levels GameUtils.computeRating scores. */
	private static final int LEVEL_COUNT = 3;

	/**
	 * Its checked button id is the level number passed to the game.
	 */
	private RadioGroup levelsGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_games_list);

		levelsGroup = (RadioGroup) findViewById(R.id.radio_group_levels);
		// Defaults to level 1 when the intent carries no level.
		int selectedLevel = getIntent().getIntExtra("extra_game_level", 1);
		for (int level = 1; level <= LEVEL_COUNT; level++) {
			RadioButton button = new RadioButton(this);
			// The id equals the level, 1 to 3, so getCheckedRadioButtonId gives back the level
			// itself.
			button.setId(level);
			button.setText(getString(R.string.level_format, level));
			levelsGroup.addView(button);
		}
		levelsGroup.check(selectedLevel);

		showGames();

		// An extra from the caller asks this screen to open the recommendation right after the
		// list is built.
		if (getIntent().getBooleanExtra("rate_external_game", false)) {
			GameActivity.openRecommendation(this);
		}
	}

	private void showGames() {
		// Seeds the table only while it has no rows; later starts keep the stored best results.
		if (isGamesTableEmpty()) {
			RecordStore.replaceGames(this, createGames());
		}

		LinearLayout gamesLayout = (LinearLayout) findViewById(R.id.linear_layout_games);
		// Sorted by game_id, so the items follow the name order in which createGames numbered the
		// pictures.
		Cursor cursor = getContentResolver().query(GamesTable.CONTENT_URI,
				new String[] { "game_id", "image", "time", "steps", "score" }, null, null, "game_id");
		try {
			while (cursor.moveToNext()) {
				final long gameId = cursor.getLong(0);
				final String image = cursor.getString(1);
				// Column indexes follow the projection: 0 game_id, 1 image, 2 time, 3 steps, 4
				// score.
				int score = cursor.getInt(4);

				View item = getLayoutInflater().inflate(R.layout.item_game, gamesLayout, false);
				ImageView imageView = (ImageView) item.findViewById(R.id.image_view_game);
				// The thumbnail is the file named after the picture with .dat added, under the
				// folder named by AppUtils.mediumLimit.
				imageView.setImageBitmap(ImageDecoder.loadBitmap(this, AppUtils.mediumLimit + "/" + image + ".dat"));
				TextView bestText = (TextView) item.findViewById(R.id.text_view_best);
				// A score of 0, as seeded by createGames, shows the no-result text; any other
				// score fills the format with the score, the formatted time and the steps.
				bestText.setText(score > 0
						? getString(R.string.best_result, score, GameUtils.formatTime(cursor.getLong(2)), cursor.getInt(3))
						: getString(R.string.no_result));
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openGame(gameId, image);
					}
				});
				gamesLayout.addView(item);
			}
		} finally {
			// Closed in finally, so an exception while building the items still closes the cursor.
			cursor.close();
		}
	}

	private boolean isGamesTableEmpty() {
		Cursor cursor = getContentResolver().query(GamesTable.CONTENT_URI, new String[] { "_id" }, null, null, null);
		try {
			// Only the row count matters here, so the query asks for _id alone.
			return cursor.getCount() == 0;
		} finally {
			cursor.close();
		}
	}

	/** One game a picture in the assets, numbered from 1 in name order. */
	private List<GameData> createGames() {
		List<GameData> games = new ArrayList<GameData>();
		try {
			// Lists the asset folder named after AppUtils.largeLimit; on an IOException the list
			// stays empty and no rows are seeded.
			String[] files = getAssets().list(String.valueOf(AppUtils.largeLimit));
			// Sorting fixes the numbering: files b.png and a.png become game 1 "a" and game 2 "b".
			Arrays.sort(files);
			for (int i = 0; i < files.length; i++) {
				// Drops the text from the last dot on, so "cat.png" gives "cat"; each file name
				// must contain a dot.
				String image = files[i].substring(0, files[i].lastIndexOf('.'));
				// Ids start at 1, and the best result starts with zero time, steps and score.
				games.add(new GameData(i + 1, image, 0, 0, 0));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return games;
	}

	private void openGame(long gameId, String image) {
		// Finishing first, as the menu does, keeps the list out of the back stack.
		finish();
		Intent intent = new Intent(this, GameActivity.class);
		intent.putExtra("extra_game_id", gameId);
		// The checked id is the level, because of the ids set in onCreate.
		intent.putExtra("extra_game_level", levelsGroup.getCheckedRadioButtonId());
		intent.putExtra("extra_game_image", image);
		startActivity(intent);
	}
}
