package com.tormenia.puzzle.drag.animal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Asks whether to leave the game; yes returns should_exit_game=true to the menu.
 */
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit);
	}

	/**
	 * Any button other than yes finishes with no result set. The caller gets RESULT_CANCELED and
	 * no data.
	 */
	public void onClickExit(View view) {
		if (view.getId() == R.id.button_exit_yes) {
			Intent data = new Intent();
			data.putExtra("should_exit_game", true);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
