/*
 * Touch listener that stops the image's animation and hides it on any touch, returning false so
 * the touched view does not consume the event.
 */
package com.tormenia.puzzle.drag.animal;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class ImageTouchListener implements View.OnTouchListener {
    final GameActivity activity;
    final ImageView imageView;

    ImageTouchListener(GameActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        imageView.clearAnimation();
        imageView.setVisibility(View.INVISIBLE);
        return false;
    }
}
