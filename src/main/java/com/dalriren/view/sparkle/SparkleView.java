/*
 * An image view that only forwards construction to its superclass, with the shorter constructors
 * filling in defaults.
 */
package com.dalriren.view.sparkle;

import android.content.Context;
import android.util.AttributeSet;

public class SparkleView extends android.support.v7.widget.AppCompatImageView {
    public SparkleView(Context context) {
        this(context, null);
    }

    public SparkleView(Context context, AttributeSet attrs) {
        // Zero means no theme default style attribute is used.
        this(context, attrs, 0);
    }

    public SparkleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
