/*
 * An ImageView whose height is always one and a half times its measured width, whatever height its
 * layout asks for.
 */
package com.jalsavan.hdwallpapers.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareHeightImageView extends ImageView {
    public SquareHeightImageView(Context context) {
        super(context);
    }

    public SquareHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // For example, a width of 300 px gives a height of 450; the cast truncates, so a width of
        // 301 gives 451.5, which becomes 451.
        setMeasuredDimension(width, (int) (width * 1.5));
    }
}
