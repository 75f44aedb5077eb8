/*
 * Represents one square of a picture puzzle. It keeps a value and a current grid position, and
 * draws the matching square of the shared bitmap into its own view.
 */
package com.tormenia.puzzle.drag.animal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Puzzle tile that draws the part of the picture at its current position.
 */
public class Tile {

    private int value = 0;
    private int tileSize;
    private int position = 0;

    /**
     * Number of tiles per grid row, used to turn position into column and row.
     */
    private int mSize;

    private Bitmap mBitmap = null;
    private Rect srcRect, dstRect;
    private Paint paint = new Paint();

    public Tile(int size, int tileSize, Bitmap bitmap, int tileBgColorStrong){
        super();
        this.mSize = size;
        this.tileSize = tileSize;
        this.mBitmap = bitmap;
        srcRect = new Rect();
        // A fixed destination square at the canvas origin, so only the source square moves with
        // the position.
        dstRect = new Rect(0, 0, tileSize - 1, tileSize - 1);
        paint.setColor(tileBgColorStrong);
    }
    public int getTileSize() {
        return tileSize;
    }

    public Tile setValue(int value) {
        this.value = value;
        return this;
    }

    public int getValue() {
        return value;
    }

    public Tile setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Exchanges only positions, so each tile keeps its value.
     */
    public static void swap(Tile tile1, Tile tile2){
        int p = tile1.getPosition();
        tile1.setPosition(tile2.getPosition());
        tile2.setPosition(p);
    }

    public void draw(NodeView view, Canvas canvas) {
        view.setBackgroundResource(R.drawable.gradient_normal_stroked);
        if(mBitmap != null) {
            // Row-major layout: with mSize 4 and position 6, x = 2 and y = 1, so the source square
            // starts at (2*tileSize, 1*tileSize).
            int x = position % mSize;
            int y = position / mSize;
            x = x * tileSize;
            y = y * tileSize;
            srcRect.set(x, y, x + tileSize - 1, y + tileSize - 1);
            canvas.drawBitmap(mBitmap, srcRect, dstRect, null);
        }
    }

}
