/*
 * Keeps an image view square by copying its measured height into its width after the normal
 * measure pass.
 */
package com.melletix.appsmonitor.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView whose width follows its measured height.
 */
public class SquareImageViewHeight extends AppCompatImageView {

    public SquareImageViewHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height from super's pass sets both sides. A view measured 80 px tall becomes 80 by
        // 80, even if the width spec allowed more.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
    }
}
