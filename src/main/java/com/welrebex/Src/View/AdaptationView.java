/*
 * Places child views in a centred box whose height-to-width ratio is Configure.RATIO_PROPORTION
 * and leaves the rest of the space empty. The constructor builds the shared layoutParams that
 * subclasses pass to addView, and onLayout recomputes the box from this view's current size on
 * each layout pass.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welrebex.Src.Configure;
import com.welrebex.Src.Util.Util;

public class AdaptationView extends ViewGroup {

    public Context context = null;

    public FrameLayout.LayoutParams layoutParams = null;

    public AdaptationView(Context context) {
        super(context);
        this.context = context;
        layoutParams = Util.getAdaptationFrameLayoutParams(this.context, Configure.RATIO_PROPORTION);
        layoutParams.gravity = Gravity.CENTER;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // avoid dividing by zero before the view has a width
        if (width == 0) {
            width = 1080;
        }
        float ratio = (float) height / width;

        int childLeft;
        int childTop;
        // With a proportion of 2, a 1000x1500 view gives a ratio of 1.5, which is below 2, so the
        // box becomes 750x1500 with childLeft 125; a 1000x2500 view gives a 1000x2000 box with
        // childTop 250.
        if (ratio < Configure.RATIO_PROPORTION) {
            width = (int) (height / Configure.RATIO_PROPORTION);
            // Children are laid out in this view's own coordinates, centred horizontally.
            childLeft = (right - left - width) / 2;
            childTop = 0;
        } else {
            height = (int) (width * Configure.RATIO_PROPORTION);
            childLeft = 0;
            childTop = (bottom - top - height) / 2;
        }
        // Every child gets the same box, so children stack on top of one another.
        for (int i = 0, count = getChildCount(); i < count; ++i) {
            final View child = getChildAt(i);
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }
}
