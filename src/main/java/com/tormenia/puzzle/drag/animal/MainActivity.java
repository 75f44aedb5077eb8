/*
 * Runs the main menu screen. onCreate makes the window fullscreen, sets up ads and the layout,
 * scales the more-games button to the screen and loads the background. It then uses a stored
 * launch counter to decide whether to show a rating dialog or a share dialog, starts a
 * self-repeating loop of rising bubble images, and shows the privacy policy dialog. Play plays a
 * click sound, closes this screen and opens the games list. Exit and the back key open the exit
 * screen for a result, and this screen finishes if that result asks the game to exit.
 */
package com.tormenia.puzzle.drag.animal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dalriren.helpers.PrivacyPolicyDialog;
import com.dalriren.helpers.ResourceLookup;
import com.dalriren.helpers.SoundPlayer;
import com.dalriren.d.MarketLauncher;
import com.dalriren.d.ShareDialogs;
import com.dalriren.e.LocaleUtils;
import com.dalriren.e.RandomUtils;

public class MainActivity extends AppCompatActivity{
	public static String slidePackageName = "com.tormenia.puzzle.slide.princess";
	public static String dragPackageName = "com.mana.puzzle.drag.baby";
    public static String defaultPackageName = slidePackageName;
    public static String catsPackageName ="com.violetrose.puzzle.drag.cats";

	private FrameLayout bubbleHolder;

	/**
	 * Set only in onDestroy. scheduleBubbles checks it before posting its next run, so the bubble
	 * loop stops once the activity is destroyed.
	 */
	private boolean mDestroyed;
	/**
	 * The reference screen size that the more-games button's layout sizes and margins are given
	 * in; setupMoreGamesButton scales them from this size to the real screen.
	 */
	private final int designWidth = 1000;
    private final int designHeight = 700;
	@Override
	protected void onResume() {
		super.onResume();
		ScreenUtils.getInstance().setContext(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		PuzzleApplication.initAds(this);
		
		setContentView(R.layout.activity_main);
		
		ScreenUtils.getInstance().setContext(this);
		
		bubbleHolder = (FrameLayout) findViewById(R.id.frame_layout_background_bubble_holder);
		
		setupBackground();
		setupMoreGamesButton();
		
		// The count is read before it is incremented, so the first launch (0) shows no dialog. An
		// unrated user gets the rating dialog when the count is a multiple of 5. Otherwise the
		// share dialog appears at 7 and at multiples of 17. For example, at 85 an unrated user
		// sees the rating dialog, while a user who has rated sees the share dialog.
		int launchCount = AppUtils.getLaunchCount(this);

        if (launchCount != 0) {
            if (!AppUtils.hasRated(this) && (launchCount % 5 == 0)) {
                MarketLauncher.getInstance().showDialog(this,
                        "com.tormenia.puzzle.drag.animal",
                        R.string.yes, R.string.no, R.drawable.ic_launcher,
                        R.string.rating_request_title, R.string.rating_request,
                        false, new MarketLauncher.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Recording the rating stops the rating dialog from appearing on
                                // later launches.
                                AppUtils.setHasRated(MainActivity.this, true);
                            }
                        });
            } else if (launchCount == 7 || (launchCount % 17 == 0)) {
    			ShareDialogs.getInstance().showRateDialog(this,
                        "com.tormenia.puzzle.drag.animal", R.string.yes, R.string.no,
                        R.drawable.ic_launcher, R.string.share_dialog_title,
                        R.string.share_dialog_body, false);
            }
        }

        AppUtils.setLaunchCount(this, launchCount + 1);
		
		scheduleBubbles();

        PrivacyPolicyDialog.show(this);
	}
	
	private void setupMoreGamesButton() {
		ScreenUtils.getInstance().setContext(this);
		float screenWidth = ScreenUtils.getInstance().getScreenWidthPx();
		float screenHeight = ScreenUtils.getInstance().getScreenHeightPx();
		
		// Width is divided by designWidth and height by designHeight; e.g. 2000x1400 px gives skx
		// 2.0 and sky 2.0.
		float skx = screenWidth / designWidth; 
		float sky = screenHeight / designHeight;
		
		final ImageView moreGamesButton = (ImageView) findViewById(R.id.imageViewMoreGames);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) moreGamesButton.getLayoutParams();
		
		// Each value is scaled on its own axis and truncated to whole pixels; for example, a width
		// of 200 with skx 1.5 becomes 300.
		lp.width = (int)(lp.width * skx);
		lp.height = (int)(lp.height * sky);
		lp.leftMargin = (int) (lp.leftMargin * skx);
		lp.topMargin = (int) (lp.topMargin * sky);
		lp.gravity = Gravity.TOP;
		
		
		moreGamesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                MarketLauncher.getInstance().openInMarket(MainActivity.this, "SmileDroid");
			}

		});
		
	}

	private void setupBackground() {
		FrameLayout view = (FrameLayout) findViewById(R.id.frame_layout_main_activity_root);
		int imageId = 0;
		LocaleUtils.getInstance().isArabic();
		// The normal path decodes an asset file through ImageDecoder and returns early. The
		// fallback path looks up a drawable resource by name.
		if(!AppUtils.isUseFallbackBackground()){
			String filename = "ui/main_screen_background.dat";
			view.setBackgroundDrawable(ImageDecoder.loadDrawable(this, filename));
			return;
		}
		imageId = ResourceLookup.getInstance().getResourceId(Resources.Drawable.class, "main_screen_background");
		view.setBackgroundResource(imageId);
	}

	public void onClickImageView(View view){
		if(view.getId() == R.id.imageViewPlay){
			openGamesList();
		}else if(view.getId() == R.id.imageViewExit){
			openExitScreen();
		}
	}

	private void openGamesList() {
		SoundPlayer player = new SoundPlayer(this, false, SoundPlayer.RELEASE_ON_COMPLETE, R.raw.click);
		player.play();
		// Finishing first keeps this menu off the back stack while the games list is open.
		this.finish();
		Intent intent = new Intent(this , GamesListActivity.class);
		startActivity(intent);
	}

	private void openExitScreen() {
		SoundPlayer player = new SoundPlayer(this, false, SoundPlayer.RELEASE_ON_COMPLETE, R.raw.click);
		player.play();
		Intent intent = new Intent(this, ExitActivity.class);
		// The request code 73 must match the check in onActivityResult.
		startActivityForResult(intent, 73);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The exit screen may return without an Intent, so data is checked for null before its
		// extra is read.
		if(requestCode == 73 && resultCode == RESULT_OK && data != null){
            boolean exit = data.getBooleanExtra("should_exit_game", false);
            if (exit) {
            	this.finish();
            }
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed() {
		openExitScreen();
	}
	
	private void scheduleBubbles() {
		// The next run is posted before this run builds its bubble. A failure caught below
		// therefore still leaves the loop running, and a bubble appears every 5000 ms.
		if (!mDestroyed) {
			bubbleHolder.postDelayed(new Runnable() {
				@Override
				public void run() {
					scheduleBubbles();
				}
			}, 5000);
		}

		int screenHeight = (int) ScreenUtils.getInstance().getScreenHeightPx();
		int screenWidth = (int) ScreenUtils.getInstance().getScreenWidthPx();
		
		// Spawn bounds passed to RandomUtils.randomPoint: x from 2% to 92% of the width and y from
		// 95% to 130% of the height, near or below the bottom edge. On a 1000x700 screen this
		// gives x 20 to 920 and y 665 to 910.
		final int rightW = (int) (screenWidth * 0.92f);
		final int leftW = (int) (screenWidth * 0.02f);
		
		final int bottmH = (int) (screenHeight * 1.3f);
		final int topH = (int) (screenHeight * 0.95f);

		final double biggerfactor = 1.2;
		// The bubble_size dimension is truncated to an int, enlarged by 1.2 and truncated again;
		// for example, 50 px gives 60.
		final int bSize = (int) ((int) getResources().getDimension(R.dimen.bubble_size) * biggerfactor);

		
		
		int bubbleCount = 1;
		for (int i = 0; i < bubbleCount; i++) {
			try {
				ImageView bubble = new ImageView(this);
				
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bSize, bSize);
				Point randomPoint = RandomUtils.randomPoint(leftW, rightW, topH, bottmH);
				lp.leftMargin = randomPoint.x;
				lp.topMargin = randomPoint.y;
				
				lp.gravity = Gravity.TOP;
				bubble.setLayerType(View.LAYER_TYPE_NONE, null);

				bubble.setImageBitmap(AppUtils.getRandomTile());
				bubble.setScaleType(ScaleType.FIT_XY);
				bubbleHolder.addView(bubble, lp);
				bubble.setAlpha(130);
				
				
				
				AnimatorSet animator = new AnimatorSet();
				int rotDeg = RandomUtils.randomInRange(100, 350);
				int dir = RandomUtils.randomBoolean() ? 1 : -1;
				// rise from the start point until fully above the top edge, at a speed relative to screen height
				long bubbleDuration = (long) ((randomPoint.y + bSize) / (float) screenHeight * 10500L);
				
				// Rotation swings from rotDeg to minus rotDeg, with dir randomly flipping the
				// sign. At the same time y moves linearly to -bSize, so the bubble ends just above
				// the top of the screen.
				animator.playTogether(ObjectAnimator.ofFloat(bubble, "rotation", new float[] {rotDeg * dir, -rotDeg * dir }), 
									  ObjectAnimator.ofFloat(bubble, "y", new float[] {randomPoint.y, -bSize} ));
				// Example: with y 700, bSize 60 and a screen height of 700, the duration is 760 /
				// 700 * 10500, which is 11400 ms.
				animator.setDuration(bubbleDuration);
				animator.start();
				animator.setInterpolator(new LinearInterpolator());
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Each bubble removes its own view when its animation ends, so finished
						// bubbles do not build up in bubbleHolder.
						animator.removeAllListeners();
						bubbleHolder.removeView(bubble);
					}
				});
				bubble.setClickable(false);
			} catch (OutOfMemoryError e) {
				break;
			} catch (Exception e) {
				break;
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once the flag is set, a run that is already queued still adds one bubble but posts no
		// further run.
		mDestroyed = true;
	}
}
