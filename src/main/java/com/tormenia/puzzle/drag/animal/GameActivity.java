/*
 * Runs one drag-to-swap picture puzzle round. It reads the level, game id and image name from the
 * launching intent, sizes a square board from the shorter screen side, decodes the picture and
 * hands both to a PuzzleGame, which reports back through the GameListener callbacks below. A drag
 * goes through onTouch: touch-down picks a tile, moves recenter it under the finger, and touch-up
 * swaps it with the tile whose cell center is nearest. A Handler refreshes the clock every 100 ms
 * while playing and, after solving, blinks the window background before launching twelve clickable
 * stars; when they finish, an interstitial may run before a result dialog that leads back to the
 * games list. Background music lives in a static MediaPlayer shared across instances, and
 * decorative bubbles rise every three seconds until the activity is destroyed.
 */
package com.tormenia.puzzle.drag.animal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormenia.puzzle.drag.animal.PuzzleGame.GameState;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalriren.activity.WaitActivity;
import com.dalriren.ads.AdManager;
import com.dalriren.logging.Log2;
import com.dalriren.helpers.AnimationDrawableCallback;
import com.dalriren.helpers.SoundPlayer;
import com.dalriren.helpers.ViewAnimations;
import com.dalriren.d.MarketLauncher;
import com.dalriren.e.RandomUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * The activity is the game's listener and also the touch listener for every tile view and for the
 * panel that holds them.
 */
public class GameActivity extends BackAndActionActivity implements View.OnClickListener,
        View.OnTouchListener, PuzzleGame.GameListener {
    private static final String TAG = GameActivity.class.getSimpleName();

    private FrameLayout gameWindow;
    boolean boardSolved = false;

    private int gameLevel;
    private long gameId;
    private TextView startButton;
    private View timeView;
    private View stepsView;
    private TextView timeText;
    private TextView stepsText;
    private ImageView miniPreview;
    private NodeView[] nodeViews;
    AbsoluteLayout gamePanel;
    private FrameLayout bubbleHolder;

    /**
     * Set in onSuspendGame so that onResumeGame can tell a pause the player chose from one caused
     * by leaving the screen.
     */
    private boolean wasPausedBeforeStop;
    private ImageView soundIcon;

    private Bitmap puzzleImage;
    private String imageName;
    /**
     * True from onSolved until showSuccessDialog clears it; onPause and onResume use it to stop
     * and restart the star blinking.
     */
    private boolean finished;
    private FrameLayout foregroundLayer;
    /**
     * Background drawable of the game window; the blink toggles its level between 1 and 2.
     */
    private Drawable starDrawable;
    private boolean isStarted = false;
    private HistoryData currentHistory;
    /**
     * One entry per board cell in row-major order, both filled by onNodesCreated: centers feed
     * findNearestNode, and origins hold each cell's top-left pixel.
     */
    private ArrayList<Point> nodeCenters;
    private ArrayList<Point> nodeOrigins;
    private AlertDialog resultDialog;
    private LinearLayout infoLayout;
    private AdView adView;
    /**
     * Makes showInterstitialThenDialog act only on its first call.
     */
    private boolean interstitialShown;
    /**
     * Set at the end of onDestroy so that the bubble loop stops posting further rounds.
     */
    private boolean mDestroyed;
    /**
     * Becomes true when the player first presses start, so onResume restarts music only after a
     * round has begun.
     */
    private boolean resumeMusic;

    /**
     * Static, so it can outlive an instance; inflateContent and onDestroy both release it and set
     * it to null.
     */
    static MediaPlayer musicPlayer;
    private PuzzleGame game;

    /**
     * Counts success dialogs shown in this process; its parity chooses the dialog's neutral button
     * label and what openRecommendation opens.
     */
    private static int completedCount;

    /**
     * Message 0 shows the elapsed time and reposts itself every 100 ms only while the state is
     * PLAYING. Message 1 drives the star blink after a solve.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    timeText.setText(game.getElapsedText());
                    if (game.getState().equals(PuzzleGame.GameState.PLAYING)) {
                        sendEmptyMessageDelayed(0, 100);
                    }
                    break;
                }
                case 1: {
                    // Any level of 1 or below becomes 2, anything else becomes 1; onSolved sets
                    // level 2, so the first tick shows 1.
                    int level = starDrawable.getLevel() <= 1 ? 2 : 1;
                    starDrawable.setLevel(level);
                    starTicks++;

                    // onSolved has already counted one tick, so blinking continues at 200 ms steps
                    // until starTicks reaches 6, and only then are the twelve final stars
                    // launched.
                    if (starTicks < 6) {
                        sendEmptyMessageDelayed(1, 200L);
                    } else {
                        spawnBubbles(true);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Reset to 0 in onStarted and counted up during the blink; onResume reads it to tell whether
     * the blink was cut short.
     */
    private int starTicks;
    private boolean starsCelebrated;
    /**
     * True between a touch-down on a tile and the next touch-up; MOVE and UP handling only acts on
     * a drag while it is set.
     */
    private boolean nodeDragging = false;

    @Override
    protected View inflateContent(ViewStub stub) {
        stub.setLayoutResource(R.layout.game_activity);

        View view = stub.inflate();

        ScreenUtils.getInstance().setContext(getApplicationContext());
        Log.d("height", "heightPt = " + ScreenUtils.getInstance().getScreenHeightPt());

        infoLayout = (LinearLayout) view.findViewById(R.id.linearLayoutTimeMoves);
        soundIcon = (ImageView) view.findViewById(R.id.image_view_sound);
        infoLayout.setVisibility(View.GONE);

        startButton = (TextView) view.findViewById(R.id.start);
        stepsView = view.findViewById(R.id.steps);
        stepsText = (TextView) view.findViewById(R.id.steps_value);
        timeView = view.findViewById(R.id.time);
        timeText = (TextView) view.findViewById(R.id.time_value);
        miniPreview = (ImageView) view.findViewById(R.id.mini_preview);

        foregroundLayer = (FrameLayout) view.findViewById(R.id.frameLayoutActivityGame);
        bubbleHolder = (FrameLayout) view.findViewById(R.id.frame_layout_background_bubble_holder);

        soundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = !AppUtils.isSoundEnabled(getApplicationContext());
                AppUtils.setSoundEnabled(getApplicationContext(), enabled);
                toggleSound(enabled);
            }
        });

        // The static player can outlive a previous instance of this activity. It is released and
        // dropped here so that playMusic creates a fresh one.
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        updateSoundIcon(AppUtils.isSoundEnabled(getApplicationContext()));

        ScreenUtils.getInstance().setContext(getApplicationContext());

        gameWindow = (FrameLayout) view.findViewById(R.id.game_window);
        starDrawable = gameWindow.getBackground();
        gamePanel = (AbsoluteLayout) gameWindow.findViewById(R.id.game_panel);

        setActionEnabled(false);

        game = new PuzzleGame(this);

        // -1 is the default when the intent carries no id, in which case the screen closes without
        // building a board.
        gameId = getIntent().getLongExtra("extra_game_id", -1);
        if (gameId == -1) {
            finish();
            return view;
        }

        // The game gets its sizes and grid first, then the image, and only then init and reset.
        setupBoard(getIntent());
        loadImage(getIntent());
        // Neither size of the picture could be decoded, and exitToList has closed this screen.
        if (isFinishing()) {
            return view;
        }
        AppUtils.applyBackground(foregroundLayer, gameLevel, getApplicationContext());

        game.init();
        game.reset();

        // A single button cycles the round: PLAYING pauses, PAUSE resumes, and any other state
        // starts a new round with a click sound, the time and moves strip, and music.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameState state = game.getState();

                if (state.equals(GameState.PLAYING)) {
                    game.pause();
                } else if (state.equals(GameState.PAUSE)) {
                    game.resume();
                } else {
                    new SoundPlayer(getApplicationContext(), false,
                            SoundPlayer.RELEASE_ON_COMPLETE, R.raw.click1).play();

                    game.start();

                    setActionEnabled(true);
                    infoLayout.setVisibility(View.VISIBLE);
                    ViewAnimations.animateScale(infoLayout, 1.0f, 1.0f, 0f, 1.0f, 200L, false, null);
                    resumeMusic = true;
                    playMusic(AppUtils.isSoundEnabled(getApplicationContext()));
                }
            }
        });

        RelativeLayout relativeLayoutAdHolder = (RelativeLayout) findViewById(R.id.relativeLayoutAdHolder);

        // The banner's measured height later keeps the final stars from starting behind it.
        adView = AdManager.BannerAds.getInstance().showBanner(this,
                relativeLayoutAdHolder, AdSize.SMART_BANNER,
                R.string.banner_ad_in_game_screen, AdManager.BannerAds.BannerPosition.BOTTOM_CENTER, null);
        // Starts the self-rescheduling background bubble loop.
        spawnBubbles(false);

        return view;
    }

    /**
     * Keeps the icon and the music in step with a new sound setting; turning sound off only pauses
     * the track.
     */
    private void toggleSound(boolean enabled) {
        updateSoundIcon(enabled);
        playMusic(enabled);
    }

    private void updateSoundIcon(boolean enabled) {
        if (enabled) {
            soundIcon.setImageResource(R.drawable.sound_on);
        } else {
            soundIcon.setImageResource(R.drawable.sound_off);
        }
    }

    /**
     * Squares the board to fit the shorter screen side, scaled by an integer ratio read from
     * resources and divided by 10.
     */
    private void setupBoard(Intent intent) {
        gameLevel = getIntent().getIntExtra("extra_game_level", 1);
        int boardSize = GameUtils.levelToDifficulty(gameLevel);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The panel is sized from the shorter screen side.
        int screenSize = dm.heightPixels;
        if (dm.widthPixels < screenSize) {
            screenSize = dm.widthPixels;
        }

        int panelSize = screenSize * getResources().getInteger(R.integer.game_panel_ratio) / 10;
        // Truncates to a multiple of the grid so every tile gets the same whole-pixel size, e.g. a
        // 1080-pixel side with ratio 9 gives 972; a 5x5 grid gives 972 / 5 * 5 = 970, tiles 194 px
        // each.
        int size = panelSize / boardSize * boardSize;
        game.setSizes(size, size);
        game.setGridSize(boardSize);
    }

    private void loadImage(Intent intent) {
        // Select image.
        imageName = intent.getStringExtra("extra_game_image");
        if (imageName != null) {
            try {
                puzzleImage = loadBitmap(AppUtils.largeLimit + "/" + imageName + ".dat");
            } catch (OutOfMemoryError e) {
                try {
                    puzzleImage = loadBitmap(AppUtils.mediumLimit + "/" + imageName + ".dat");
                } catch (Exception | OutOfMemoryError ex) {
                    System.gc();
                    exitToList(false);
                    return;
                }
            }
        }

        // Reached with a null image when no name was given or a decode found no image. The throw
        // stops setup, because the game cannot run without an image.
        if (puzzleImage == null) {
            throw new IllegalArgumentException("Please at least provide image name!");
        }

        game.setImage(puzzleImage);
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

        ScreenUtils.getInstance().setContext(getApplicationContext());

        if (game.getState().equals(GameState.PLAYING)) {
            game.pause();
        }

        if (finished) {
            uiHandler.removeMessages(1);
        }

        playMusic(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        ScreenUtils.getInstance().setContext(getApplicationContext());

        // Restarts the star blinking that onPause stopped, unless the bubbles have begun.
        if (finished && starTicks < 6) {
            uiHandler.sendEmptyMessageDelayed(1, 200L);
        }

        if (resumeMusic) {
            playMusic(AppUtils.isSoundEnabled(getApplicationContext()));
        }
    }

    @Override
    protected boolean hasProgress() {
        GameState state = game.getState();

        return (game.getMoveCount() != 0)
                && (state.equals(GameState.PLAYING) || state.equals(GameState.PAUSE));
    }

    @Override
    protected void onSuspendGame() {
        super.onSuspendGame();

        wasPausedBeforeStop = game.getState().equals(GameState.PAUSE);

        if (!wasPausedBeforeStop) {
            game.suspend();
        }
    }

    @Override
    protected void onRestartGame() {
        game.restart();
    }

    @Override
    protected void onResumeGame() {
        super.onResumeGame();

        if (game.getState().equals(GameState.PAUSE) && !wasPausedBeforeStop) {
            game.continueGame();
        }
    }

    private Bitmap loadBitmap(String imagePath) {
        return ImageDecoder.loadBitmap(getApplicationContext(), imagePath);
    }

    @Override
    protected int getIconResource() {
        return R.drawable.ic_launcher;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
    }

    @Override
    protected int getRestartActionResource() {
        return R.string.action_restart;
    }

    @Override
    protected int getRestartMessageResource() {
        return R.string.sure_to_restart;
    }

    /* ************************************************************** */
    /* ************************** LISTENERS ************************* */
    /* ************************************************************** */

    @Override
    public void onClick(View v) {
        // Only logs when the round is not running; no other action follows.
        if (!game.getState().equals(GameState.PLAYING)) {
            Log.w(TAG, "Click is not allowed when the game is not started.");
        }
    }

    /**
     * Plays a one-off effect only when sound is enabled; exceptions while creating or starting the
     * player are swallowed, so a sound failure does not interrupt play.
     */
    public void playSound(int resId) {
        try {
            if (!AppUtils.isSoundEnabled(getApplicationContext())) {
                return;
            }

            // Releases the previous effect before replacing the reference to it. Only the latest
            // player is kept.
            if (sfxPlayer != null) {
                sfxPlayer.release();
            }

            sfxPlayer = MediaPlayer.create(getApplicationContext(), resId);
            sfxPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                sfxPlayer.prepare();
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            sfxPlayer.start();
        } catch (Exception e) {

        }
    }

    /**
     * Holds the latest effect player; playSound releases the old one before replacing it, and
     * onDestroy releases the last.
     */
    MediaPlayer sfxPlayer;

    /**
     * Creates the shared music player on first use with a randomly chosen track, then pauses it or
     * starts it looping according to play.
     */
    public void playMusic(boolean play) {
        if (musicPlayer == null) {
            // Type 1, or any value not matched below, keeps music_1.
            int type = RandomUtils.randomInRange(1, 8);
            int resId = R.raw.music_1;

            if (type == 2) {
                resId = R.raw.music_2;
            } else if (type == 3) {
                resId = R.raw.music_3;
            } else if (type == 4) {
                resId = R.raw.music_4;
            } else if (type == 5) {
                resId = R.raw.bensound_ukulele;
            } else if (type == 6) {
                resId = R.raw.fluffing_duck;
            } else if (type == 7) {
                resId = R.raw.life_of_riley;
            } else if (type == 8) {
                resId = R.raw.the_builder;
            }

            musicPlayer = MediaPlayer.create(getApplicationContext(), resId);
            // If creation fails the method returns without playing, and musicPlayer stays null so
            // the next call tries again.
            if (musicPlayer == null) {
                return;
            }
            musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        // Pausing keeps the track position; starting only happens when it is not already playing.
        if (!play) {
            if (musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
        } else {
            if (!musicPlayer.isPlaying()) {
                musicPlayer.setLooping(true);

                try {
                    musicPlayer.prepare();
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                musicPlayer.start();
            }
        }
    }

    /**
     * Shows a popup then exit to list.
     */
    private void showSuccessDialog() {
        // Fills the dialog from currentHistory, which onSolved set. Clearing finished stops
        // onResume from restarting the blink. Any exception means no dialog appears.
        try {

            playSound(R.raw.success_perfect);
            finished = false;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.success_dialog_title);

            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.success_dialog, null, false);

            TextView scoreText = (TextView) view.findViewById(R.id.score_value);
            scoreText.setText(String.valueOf(currentHistory.getScore()));

            TextView timeText = (TextView) view.findViewById(R.id.time_value);
            timeText.setText(GameUtils.formatTime(currentHistory.getTime()));

            TextView movesText = (TextView) view.findViewById(R.id.steps_value);
            movesText.setText(String.valueOf(currentHistory.getSteps()));

            ImageView imageView = (ImageView) view.findViewById(R.id.success_dialog_star);
            imageView.setImageLevel(GameUtils.msToSecondsCeil(currentHistory.getScore()));

            builder.setView(view);

            builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    exitToList(false);
                }
            });

            // The counter rises once per dialog. The first dialog makes it 1, which is odd and
            // gives the more-games label; both neutral buttons leave with the rating flag set to
            // true.
            ++completedCount;
            if (completedCount % 2 == 0) {
                builder.setNeutralButton(R.string.try_princess_game,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitToList(true);
                            }
                        });
            } else {
                builder.setNeutralButton(R.string.more_games,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitToList(true);
                            }
                        });
            }

            resultDialog = builder.create();
            // Not cancelable, so the dialog closes only through its buttons, each of which leaves
            // this screen.
            resultDialog.setCancelable(false);
            resultDialog.show();

        } catch (Exception e) {

        }
    }

    /**
     * Uses the same parity as the dialog's neutral label: an even count opens one package's store
     * page, and an odd count searches the store by publisher.
     */
    public static void openRecommendation(Activity activity) {
        if (completedCount % 2 == 0) {
            MarketLauncher.getInstance().openInMarket(activity, MainActivity.slidePackageName);
        } else {
            MarketLauncher.getInstance().searchMarketByPublisher(activity, "ExamplePublisher");
        }
    }

    @Override
    public void onBackPressed() {
        exitToList(false);
    }

    private void disableBoard() {
        setBoardEnabled(false);
    }

    private void enableBoard() {
        setBoardEnabled(true);
    }

    /**
     * Applies to every child of the panel, including the cell background views that sit under the
     * tiles.
     */
    private void setBoardEnabled(boolean enabled) {
        int childCount = gamePanel.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            gamePanel.getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void onImageChanged(Bitmap smallImage) {
        miniPreview.setImageBitmap(smallImage);
    }

    static Random random = new Random();

    @Override
    public void onNodesCreated(Tile[] nodes, int boardSize, int size) {

        gamePanel.removeAllViews();
        nodeViews = new NodeView[boardSize * boardSize];
        // The panel also listens because a drag's MOVE and UP events arrive there, in panel
        // coordinates.
        gamePanel.setOnTouchListener(this);


        nodeCenters = new ArrayList<Point>();
        nodeOrigins = new ArrayList<Point>();

        for (int y = 0; y < boardSize; ++y) {
            // animSeq starts at 1 on even rows and 0 on odd rows and is raised before the test, so
            // a tile pops in when x + y is even: (0, 0) pops, (1, 0) does not.
            int animSeq = y % 2 == 0 ? 1 : 0;

            for (int x = 0; x < boardSize; ++x) {
                int index = y * boardSize + x;

                nodeViews[index] = new NodeView(this);
                nodeViews[index].setNode(nodes[index]);
                nodeViews[index].setOnTouchListener(this);

                View cellBackground = new View(this);
                cellBackground.setBackgroundResource(R.drawable.gradient_normal_stroked);
                gamePanel.addView(cellBackground,
                        new AbsoluteLayout.LayoutParams(size, size, x * size, y * size));
                gamePanel.addView(nodeViews[index],
                        new AbsoluteLayout.LayoutParams(size, size, x * size, y * size));

                Point xy = new Point(x * size + size / 2, y * size + size / 2);

                // Every other tile, in a checkerboard pattern, pops in.
                if (++animSeq % 2 == 0) {
                    ViewAnimations.animateScaleBounce(nodeViews[index], 1.0f, 1.0f, 0f, 1.0f, 1500L, false, null);
                }
                nodeCenters.add(xy);
                nodeOrigins.add(new Point(x * size, y * size));
            }
        }

        // The panel becomes exactly the grid's size.
        gamePanel.getLayoutParams().width = boardSize * size;
        gamePanel.getLayoutParams().height = boardSize * size;
        gamePanel.invalidate();
    }

    @Override
    public void onMovesChanged(int moves) {
        AdManager.InterstitialManager.getInstance().load(R.string.interstitial_ad_in_game_screen);

        stepsText.setText(String.valueOf(moves));

        if (moves == 5) {
            miniPreview.setVisibility(View.VISIBLE);
            ViewAnimations.animateAlphaWithListener(miniPreview, 0, 1, 700L, false, null);
        }
    }

    @Override
    public void onShuffled() {
        gamePanel.invalidate();
    }

    @Override
    public void onReset() {
        timeText.setText(game.getElapsedText());
        setBoardEnabled(false);
    }

    @Override
    public void onStarted() {
        uiHandler.sendEmptyMessage(0);
        starTicks = 0;
        startButton.setText(R.string.pause);
        enableBoard();
    }

    @Override
    public void onPaused() {
        // Stops the clock loop and locks the board until the player resumes.
        uiHandler.removeMessages(0);
        startButton.setText(R.string.resume);
        disableBoard();
    }

    @Override
    public void onSuspended() {
        uiHandler.removeMessages(0);
    }

    @Override
    public void onResumed() {
        uiHandler.sendEmptyMessage(0);
        startButton.setText(R.string.pause);
        enableBoard();
    }

    @Override
    public void onContinued() {
        // Restarts only the clock, as the counterpart of onSuspended.
        uiHandler.sendEmptyMessage(0);
    }

    @Override
    public void onSolved() {
        disableBoard();

        final long historyDate = System.currentTimeMillis();
        final long time = game.getElapsedTenths();
        timeText.setText(GameUtils.formatTime(time));

        uiHandler.removeMessages(0);

        int moveCount = game.getMoveCount();
        final int score = GameUtils.computeRating(gameLevel, time, moveCount);
        currentHistory = new HistoryData(gameId, historyDate, time, moveCount, score);

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                RecordStore.saveHistory(getApplicationContext(), currentHistory);
            }
        });

        finished = true;
        starDrawable.setLevel(2);
        starTicks++;
        uiHandler.sendEmptyMessageDelayed(1, 200L);

    }

    /**
     * Uses the view's current size, so a 200-pixel tile centered at (500, 600) gets its top-left
     * corner at (400, 500).
     */
    private void centerView(View v, int x, int y) {
        moveView(v, x - v.getWidth() / 2, y - v.getHeight() / 2);
    }

    /**
     * Reassigning the changed parameters makes the AbsoluteLayout place the view again.
     */
    private void moveView(View v, int x, int y) {
        AbsoluteLayout.LayoutParams lp =
                (AbsoluteLayout.LayoutParams) v.getLayoutParams();

        lp.x = x;
        lp.y = y;

        v.setLayoutParams(lp);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();

        boolean consumed = false;

        if (action == MotionEvent.ACTION_DOWN) {
            if (view instanceof NodeView) {
                draggedNode = (NodeView) view;
                // A move is counted at touch-down, before it is known where the tile lands.
                game.countMove();

                Log.d("test", "down");

                consumed = false;
                nodeDragging = true;
            } else {
                consumed = true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (nodeDragging) {
                Log.d("test", "up");

                // The touch-up spot picks the target by nearest cell center.
                NodeView upNode = findNearestNode(x, y);

                int upValue = upNode.getNode().getValue();
                // Origins are looked up by each tile's value and read before swapNodes changes
                // which tile each view holds.
                int upOriginX = nodeOrigins.get(upValue).x;
                int upOriginY = nodeOrigins.get(upValue).y;

                upNode.bringToFront();
                upNode.getParent().bringChildToFront(upNode);

                int draggedValue = draggedNode.getNode().getValue();
                int draggedOriginX = nodeOrigins.get(draggedValue).x;
                int draggedOriginY = nodeOrigins.get(draggedValue).y;

                NodeView.swapNodes(draggedNode, upNode);

                moveView(draggedNode, draggedOriginX, draggedOriginY);

                int fixX = (int) (draggedNode.getWidth() / 2.0);

                upNode.invalidate();
                draggedNode.invalidate();

                // The dragged view slides from the offset between the two origins back to rest:
                // origins (0, 0) and (200, 0) give a 200-pixel start offset over 400 ms.
                TranslateAnimation anim = new TranslateAnimation(
                        upOriginX - draggedOriginX, 0,
                        upOriginY - draggedOriginY, 0);
                anim.setDuration(400);
                anim.setFillAfter(true);
                draggedNode.startAnimation(anim);

                // The target view slides in from where the finger was released, less half a tile
                // width on both axes, which assumes square tiles.
                anim = new TranslateAnimation(x - fixX - upOriginX, 0,
                        y - fixX - upOriginY, 0);
                anim.setDuration(500);
                anim.setFillAfter(true);
                upNode.startAnimation(anim);

            }
            nodeDragging = false;
            consumed = false;
        } else if (action == MotionEvent.ACTION_MOVE && !(view instanceof NodeView)) {
            if (nodeDragging) {
                Log.d("test", "move");

                centerView(draggedNode, x, y);
                gamePanel.bringChildToFront(draggedNode);

                draggedNode.invalidate();
            }
            consumed = true;
        } else {
            consumed = true;
        }

        // Every touch event during play asks the game to check for a solved board.
        if (game.getState().equals(GameState.PLAYING)) {
            game.checkSolved();
        }

        return consumed;
    }

    NodeView draggedNode;
    private Rect hitRect = new Rect();

    /**
     * Linear scan for the smallest straight-line distance; on a tie the earlier cell wins, and an
     * empty list gives cell 0. For centers (100, 100) and (300, 100) and a finger at (220, 90),
     * the distances are about 120.4 and 80.6, so cell 1 wins.
     */
    private NodeView findNearestNode(int x, int y) {
        int nearestIndex = 0;
        float distance;
        float minDistance = 1000000f;

        int index = 0;
        for (Point center : nodeCenters) {
            distance = (float) Math.sqrt(Math.pow(x - center.x, 2) + Math.pow(y - center.y, 2));

            if (distance < minDistance) {
                minDistance = distance;
                nearestIndex = index;
            }

            ++index;
        }

        return nodeViews[nearestIndex];
    }

    /**
     * When an interstitial is loaded, WaitActivity opens first with request code 368 and
     * onActivityResult continues the flow; otherwise the dialog shows at once.
     */
    private void showInterstitialThenDialog() {
        try {
            if (interstitialShown) {
                return;
            }
            interstitialShown = true;

            if (AdManager.InterstitialManager.getInstance().isLoaded(R.string.interstitial_ad_in_game_screen)) {
                Intent intent = new Intent(this, WaitActivity.class);
                intent.putExtra("portraitOrientation", true);
                startActivityForResult(intent, 368);
                return;
            }
            showSuccessDialog();
        } catch (Exception e) {
            Log2.error(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the close and the not-ready paths end at the success dialog.
        if (requestCode == 368) {
            // If the ad stopped being ready in the meantime, show calls onNotReady and the dialog
            // is shown at once.
            AdManager.InterstitialManager.getInstance().show(R.string.interstitial_ad_in_game_screen,
                    new AdManager.InterstitialManager.InterstitialCallback() {
                @Override
                public void onClose() {
                    showSuccessDialog();
                }

                @Override
                public void onNotReady() {
                    showSuccessDialog();
                }
            });
        }
    }

    /**
     * With finalStars set to false, this floats one faint bubble up from near the bottom and
     * schedules the next. With finalStars set to true, it launches 12 clickable stars once, and when
     * all 12 finish, the success flow begins.
     */
    private void spawnBubbles(boolean finalStars) {
        // Counts finished animations in this call's batch; a one-element array lets the anonymous
        // listener change it.
        final int[] counters = new int[1];

        if (finalStars) {
            starsCelebrated = true;
            disableButtons();
            playSound(R.raw.stars);

            try {
                AdManager.InterstitialManager.getInstance().load(R.string.interstitial_ad_in_game_screen);
            } catch (Exception e) {
            }

        } else if (!mDestroyed) {
            // The next round is posted before this bubble is built, so a failed spawn does not end
            // the loop.
            bubbleHolder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    spawnBubbles(false);
                }
            }, 3000L);
        }

        // Bubbles are 20% larger than stars, e.g. 50 px becomes 60.
        int size = (int) getResources().getDimension(R.dimen.bubble_size);
        if (!finalStars) {
            size = (int) (size * 1.2d);
        }

        int adHeight = 0;
        if (adView != null) {
            adHeight = adView.getHeight();
        }

        int screenHeight = (int) ScreenUtils.getInstance().getScreenHeightPx();
        int screenWidth = (int) ScreenUtils.getInstance().getScreenWidthPx();

        // Items may start up to 30% of their size past the left edge and 66% of it past the right
        // edge.
        int xMin = (int) (-size * .3d);
        int xMax = (int) (screenWidth - size * .66d);
        int yMax = (int) (screenHeight * 1.3f);
        int yMin = (int) (screenHeight * 0.2f);
        // Stars keep clear of the banner: a 2000-pixel screen, 100-pixel banner and 50-pixel star
        // give yMax 1850.
        if (adHeight > 0 && finalStars) {
            yMax = screenHeight - size - adHeight;
        }

        // Bubbles start near or below the bottom edge: on a 2000-pixel screen, between 1900 and
        // 2200.
        if (!finalStars) {
            yMax = (int) (screenHeight * 1.10f);
            yMin = (int) (screenHeight * .95f);
        }

        int loopCount = finalStars ? 12 : 1;

        for (int i = 0; i < loopCount; i++) {
            try {
                ImageView imageView = new ImageView(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                Point point = RandomUtils.randomPoint(xMin, xMax, yMin, yMax);

                // Stars 5 to 10 start within two sizes above yMax; star 9 is then set 20 dp above
                // it and star 11 exactly at it, so several begin low.
                if (i >= 5 && i <= 10) {
                    point.y = RandomUtils.randomInRange(yMax - 2 * size, yMax);
                }

                if (i == 11) {
                    point.y = yMax;
                }
                if (i == 9) {
                    point.y = yMax - ScreenUtils.getInstance().dpToPx(20);
                }

                params.leftMargin = point.x;
                params.topMargin = point.y;
                params.gravity = Gravity.TOP;

                imageView.setLayerType(View.LAYER_TYPE_NONE, null);

                imageView.setImageBitmap(AppUtils.getRandomTile());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                if (finalStars) {
                    foregroundLayer.addView(imageView, params);
                } else {
                    bubbleHolder.addView(imageView, params);
                    imageView.setAlpha(110);
                }
                if (finalStars) {
                    ViewAnimations.animateAlpha(imageView, 0, 1, 500L, true);
                }

                // Every item rises to two sizes above the top edge, out of view, while its
                // rotation swings from one random angle to its opposite.
                float yTargetf = -2 * size;
                final AnimatorSet set = new AnimatorSet();

                final int rotationAngle = RandomUtils.randomInRange(100, 350);
                int sign = RandomUtils.randomBoolean() ? 1 : -1;
                set.playTogether(
                        ObjectAnimator.ofFloat(imageView, "rotation", new float[]{
                                sign * rotationAngle,
                                -sign * rotationAngle,
                        }),
                        ObjectAnimator.ofFloat(imageView, "y", new float[]{
                                point.y,
                                yTargetf
                        })
                );

                // Duration grows with travel distance: on a 2000-pixel screen, an item at y 1000
                // of size 50 gives 1050 / 2000 × 5250 ≈ 2756 ms for a star and about 5512 ms for a
                // bubble.
                set.setDuration((long) ((point.y + Math.abs(size)) / (float) screenHeight
                        * (finalStars ? 5250L : 10500L)));
                set.start();

                if (!finalStars) {
                    set.setInterpolator(new AccelerateInterpolator());
                } else {
                    set.setInterpolator(new LinearInterpolator());
                }

                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        set.removeAllListeners();
                        // Bubbles are removed once they leave the screen; stars stay in the
                        // foreground layer until clicked.
                        if (!finalStars) {
                            bubbleHolder.removeView(imageView);
                        }

                        // The twelfth finished star starts the success flow.
                        if (++counters[0] >= 12) {
                            if (finalStars) {
                                showInterstitialThenDialog();
                            } else if (starsCelebrated) {
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                // Only stars accept clicks.
                imageView.setClickable(finalStars);
                if (finalStars) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // A click swaps the star picture for an explosion frame animation. The
                            // star is removed either by the last-frame callback or by a timer set
                            // to the summed frame durations, whichever fires first.
                            playSound(R.raw.star_click);
                            ((ImageView) v).setImageDrawable(null);
                            v.setBackgroundResource(R.drawable.explosion);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) v.getBackground();

                            AnimationDrawableCallback drawableCallback = new AnimationDrawableCallback(frameAnimation, v) {
                                @Override
                                public void onLastFrame() {
                                    foregroundLayer.removeView(v);
                                    foregroundLayer.invalidate();
                                }
                            };
                            frameAnimation.setCallback(drawableCallback);

                            // E.g. eight 50 ms frames give a 400 ms timer.
                            int total = 0;
                            int frameCount = frameAnimation.getNumberOfFrames();
                            for (int ix = 0; ix < frameCount; ix++) {
                                total += frameAnimation.getDuration(ix);
                            }
                            Handler animationHandler = new Handler();
                            animationHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    foregroundLayer.removeView(v);
                                    foregroundLayer.invalidate();
                                }
                            }, total);

                            frameAnimation.start();
                        }
                    });
                }
            } catch (OutOfMemoryError e) {
                // A failure stops creating further items in this batch.
                break;
            } catch (Exception e) {
                Log2.error(e);
                break;
            }
        }
    }

    private void disableButtons() {
        // Once the final stars launch, the sound and start buttons no longer respond.
        soundIcon.setClickable(false);
        startButton.setClickable(false);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        if (sfxPlayer != null) {
            sfxPlayer.release();
        }

        super.onDestroy();

        mDestroyed = true;
    }

    /**
     * Closes this screen and opens the games list at the same level; the flag is true only from
     * the dialog's neutral button.
     */
    private void exitToList(boolean rateAfterFinished) {
        finish();

        Intent intent = new Intent(this, GamesListActivity.class);
        intent.putExtra("extra_game_level", gameLevel);
        intent.putExtra("rate_external_game", rateAfterFinished);
        startActivity(intent);
    }
}
