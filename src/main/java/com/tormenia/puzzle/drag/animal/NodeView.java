/*
 * Draws one puzzle Tile in its own View and sizes the view to that tile's size; measuring falls
 * back to the default and drawing does nothing until setNode supplies a tile, and swapNodes
 * exchanges the tiles of two views through Tile.swap.
 */
package com.tormenia.puzzle.drag.animal;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class NodeView extends View {

    private static final String TAG = "NodeView";

    private Tile node;


    public NodeView(Context context) {
        super(context);
    }

    public void setNode(Tile node) {
        this.node = node;
    }

    public Tile getNode() {
        return node;
    }

    /**
     * Hands the two views' current tiles to Tile.swap; neither view is invalidated here.
     */
    public static void swapNodes(NodeView srcView, NodeView dstView) {
        Tile srcNode = srcView.node;
        Tile dstNode = dstView.node;
        Tile.swap(srcNode, dstNode);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (node == null) return;
        int size = node.getTileSize();
        setMeasuredDimension(
                resolveSize(size, widthMeasureSpec),
                resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (node == null) return;
        node.draw(this, canvas);
    }
}
