/*
 * Keeps an image view square by copying its measured width into its height after the normal
 * measure pass.
 */
package com.melletix.appsmonitor.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView whose height follows its measured width.
 */
public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This runs after super, so getMeasuredWidth already holds the width the parent allowed. A
        // view measured 120 px wide becomes 120 by 120, whatever height the spec asked for.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
