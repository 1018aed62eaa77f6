/*
 * Draws a translucent black frame around a centred box of ratio Configure.RATIO_PROPORTION,
 * computed the same way as AdaptationView's child box, so only the space outside that box is
 * darkened. init makes the whole view 60% opaque, and onDraw clips out the box before filling with
 * black.
 */
package com.welrebex.Src.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.welrebex.Src.Configure;

/**
 * 自定义蒙板
 *
 */
@SuppressLint("AppCompatCustomView")
public class ShadeView extends View {
    private Context context = null;

    public ShadeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ShadeView(Context context) {
        this(context, null);
    }

    public ShadeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        setAlpha(0.6f);
    }

    /**
     * 绘制
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        if ((float) h / (float) w < Configure.RATIO_PROPORTION) {
            w = (int) (h / Configure.RATIO_PROPORTION);
            int l = (getMeasuredWidth() - w) / 2;
            // DIFFERENCE removes the box from the clip, so drawColor below paints only the side
            // bars.
            canvas.clipRect(l, 0, l + w, h, Region.Op.DIFFERENCE);

        } else {
            h = (int) (w * Configure.RATIO_PROPORTION);
            int t = (getMeasuredHeight() - h) / 2;

            // Shrinks the hole by 4 px at top and bottom, so the shade overlaps the box edges.
            int offset = 4;
            canvas.clipRect(0, t + offset, w, t + h - offset, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(Color.BLACK);
    }
}
