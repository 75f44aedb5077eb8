/*
 * Holds the puzzle's state machine, tile array, move counter and play timer, and reports each
 * change to an optional GameListener. Setup runs in order: setSizes, then setGridSize, which
 * divides the panel into cells, then setImage, which makes the scaled panel and thumbnail bitmaps,
 * then init, which builds tiles from those values. start shuffles the tiles and starts the clock;
 * pause, suspend, resume and continueGame carry the elapsed time across a stop, and checkSolved
 * moves to SUCCESS once every tile is back at its index.
 */
package com.tormenia.puzzle.drag.animal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

/**
 * パズルのゲームエンジンに相当します。
 */
public class PuzzleGame {

    private static final String TAG = "PuzzleGame";

    /**
     * mSize is tiles per side, mNodeCount is mSize squared and mGridSize is the side of one cell
     * in pixels.
     */
    private int mSize, mNodeCount, mGridSize;
    private int lastIndex;
    private long pausedElapsed;
    private long mStartTime;
    // ノード
    private Tile[] mNodes;
    // move count
    private int mMoveCount = 0;

    public GameState getState() {
        return mState;
    }

    public enum GameState {
        INVALID,    // 初期状態
        READY,      // startの前
        PLAYING,    // startの後
        PAUSE,
        SUCCESS,    // 正解
    }

    interface GameListener {
        public void onMovesChanged(int numMoves);
        public abstract void onPaused();
        public void onSuspended();
        public abstract void onResumed();
        public void onContinued();
        public abstract void onSolved();
        public void onReset();
        public void onShuffled();
        public abstract void onStarted();
        public void onImageChanged(Bitmap bitmap);
        public void onNodesCreated(Tile[] nodes, int size, int gridSize);
    }

    /** view size */
    private int panelSize = 210;
    /** thumbnail size */
    private int thumbSize = 130;

    /** パズルパネル用に加工された画像 */
    private Bitmap panelImage;
    /** サムネール用に加工された画像 */
    private Bitmap thumbImage;

    private GameState mState = GameState.INVALID;

    private GameListener listener;

    /** コンストラクタ */
    public PuzzleGame() {}

    /** コンストラクタ */
    public PuzzleGame(GameListener listener) {
        this.listener = listener;
    }

    public void setSizes(int thumbSize, int panelSize) {
        this.thumbSize = thumbSize;
        this.panelSize = panelSize;
    }

    public void setGridSize(int size) {
        checkReady();
        mSize = size;
        mNodeCount = mSize * mSize;
        // Integer division drops the remainder: a 210 px panel with mSize 4 gives 52 px cells,
        // leaving 2 px unused. panelSize must already be set by setSizes.
        mGridSize = panelSize / mSize;
        Log.i(TAG, "mSize = " + mSize + "\nmNodeCount = " + mNodeCount + "\nmGridSize = "
                + mGridSize + "\nmPanelSize = " + panelSize + "\n");
    }

    public void setImage(Bitmap srcImage) {
        checkReady();
        makePanelImage(srcImage);
        makeThumbnail(srcImage);
        if (listener != null) listener.onImageChanged(thumbImage);
    }

    private void makeThumbnail(Bitmap srcImage) {
        // The old bitmap is recycled before replacement, so a bitmap received through
        // onImageChanged must not be used after the next setImage.
        if (thumbImage != null) {
            // 再利用前に旧ビットマップを解放する
            thumbImage.recycle();
        }
        thumbImage = Bitmap.createScaledBitmap(srcImage, thumbSize, thumbSize, true);
    }

    private void makePanelImage(Bitmap srcImage) {
        if (panelImage != null) {
            // 再利用前に旧ビットマップを解放する
            panelImage.recycle();
        }
        panelImage = Bitmap.createScaledBitmap(srcImage, panelSize, panelSize, true);
    }

    public void init() {
        createNodes();

        // 最後のインデックス値を設定
        lastIndex = mSize * mSize - 1;
    }

    public void reset() {
        pausedElapsed = 0;
        resetMoves();
        mState = GameState.READY;
        if (listener != null) listener.onReset();
    }

    public void start() {
        // From any state but READY, reset clears moves and paused time first; READY is set only by
        // reset, so every game begins from zero.
        if (!mState.equals(GameState.READY)) {
            reset();
        }
        beginPlaying();
    }

    private void beginPlaying() {
        shuffle();
        mStartTime = System.currentTimeMillis();
        mState = GameState.PLAYING;
        if (listener != null) listener.onStarted();
    }

    public void pause() {
        // For example, started at 1000 ms and paused at 6000 ms stores 5000; resuming at 20000 ms
        // sets mStartTime to 15000, so elapsed time continues from 5 s.
        pausedElapsed = System.currentTimeMillis() - mStartTime;
        mState = GameState.PAUSE;
        if (listener != null) listener.onPaused();
    }

    public void suspend() {
        pausedElapsed = System.currentTimeMillis() - mStartTime;
        mState = GameState.PAUSE;
        if (listener != null) listener.onSuspended();
    }

    public void resume() {
        mStartTime = System.currentTimeMillis() - pausedElapsed;
        mState = GameState.PLAYING;
        if (listener != null) listener.onResumed();
    }

    public void continueGame() {
        mStartTime = System.currentTimeMillis() - pausedElapsed;
        mState = GameState.PLAYING;
        if (listener != null) listener.onContinued();
    }

    public void restart() {
        // init builds new tiles and reset puts the state at READY, so start then skips its own
        // reset and only shuffles.
        init();
        reset();
        start();
    }

    private void createNodes() {
        mNodes = createNodeArray(mSize * mSize);
        if (listener != null) listener.onNodesCreated(mNodes, mSize, mGridSize);
    }

    private Tile[] createNodeArray(int nodecount) {
        Tile[] nodes = new Tile[nodecount];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new Tile(mSize, mGridSize, panelImage, Color.BLACK)
                    .setValue(i)
                    .setPosition(i);
        }
        return nodes;
    }

    /**
     * 値をシャッフルする
     */
    private void shuffle() {
        // r is drawn from 0 to mNodeCount - 2, so this loop never moves the last tile; when r
        // equals i the step is repeated with a new draw.
        for (int i = 0; i < mNodeCount - 1; i++) {
            int r = (int) (Math.random()*(mNodeCount - 1));

            if (i == r) { // if i == r, do once more
                i--;
                continue;
            } else {    // swap number
                Tile.swap(mNodes[i], mNodes[r]);
            }
        }

        // if mNodeCount is even, swap the first two nodes
        if (mNodeCount % 2 == 0)       // mSize = 4, 6, 8, 10, ...
        {
            Tile.swap(mNodes[0], mNodes[1]);

        }

        if (listener != null) listener.onShuffled();
    }

    /**
     * 移動数をリセットする
     */
    public void resetMoves() {
        mMoveCount = 0;
        if (listener != null) listener.onMovesChanged(mMoveCount);
    }

    /**
     * 移動数を更新する
     */
    public void countMove() {
        // Outside PLAYING the move is not counted and the count drops back to zero without the
        // listener being told.
        if (!mState.equals(GameState.PLAYING)) {
            mMoveCount = 0;
            return;
        }
        mMoveCount++;

        if (listener != null) listener.onMovesChanged(mMoveCount);
    }

    public int getMoveCount() {
        return mMoveCount;
    }

    public String getElapsedText() {
        return GameUtils.formatTime(getElapsedTenths());
    }

    public long getElapsedTenths() {
        // Time is in tenths of a second, clamped to 0 through 36000 (one hour): 12345 ms since
        // start gives 123. READY reads 0.
        return (mState.equals(GameState.READY))
            ? 0
            : Math.min(Math.max((System.currentTimeMillis() - mStartTime) / 100, 0), 36000);

    }

    /**
     * チェックする
     *
     * @return
     *  true : ノードが正しく並んでいるなら正解
     *  false : 正解ではない
     */
    public boolean checkSolved() {
        boolean ret = true;

        // Tiles start with position equal to their index, so the puzzle counts as solved when
        // every tile reports its own index again; the first mismatch ends the scan.
        for (int i = 0; i < mNodeCount; i++) {
            if (mNodes[i].getPosition() != i) {
                ret = false;
                break;
            }
        }
        if (ret) {
            mState = GameState.SUCCESS;
            if (listener != null) listener.onSolved();
        }

        return ret;
    }

    private void checkReady() {
    }

}
