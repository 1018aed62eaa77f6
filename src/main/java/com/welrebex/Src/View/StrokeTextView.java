/*
 * Draws a TextView's text twice: first as an outline with a separate stroke paint, then as the
 * normal fill on top through TextView's own drawing. The setters keep both paints in step for bold
 * and typeface. onDraw copies size, flags and alpha from the fill paint on each draw, so changes
 * made through the usual TextView setters also reach the outline.
 */
package com.welrebex.Src.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义字体绘制，可描边
 *
 */
@SuppressLint("AppCompatCustomView")
public class StrokeTextView extends TextView {

    private Context context = null;

    /**
     * Has its own colour, width and style; only the values that onDraw copies come from the fill
     * paint.
     */
    private TextPaint strokePaint = null;

    private String fontPath = "";

    private Integer stroke = 0;

    private String strokeColor = "";

    private Boolean bold = false;


    public StrokeTextView(Context context) {
        super(context);

        init(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }


    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context){
        this.context = context;
        strokePaint = new TextPaint();
        strokePaint.setStyle(Paint.Style.STROKE);
        // Defaults are no outline width, a black outline and no fake bold.
        setStroke(0);
        setStrokeColor("#000000");
        setBold(false);
    }

    /**
     *  设置是否加粗
     * @param value
     */
    public void setBold(Boolean value){
        bold = value;
        getPaint().setFakeBoldText(bold);
        strokePaint.setFakeBoldText(bold);
    }

    /**
     * 设置描边宽度
     *
     * @param value
     */
    public void setStroke(Integer value) {
        stroke = value;
        // The width is in pixels and the stroke is centred on the glyph edges, so the fill drawn
        // afterwards covers its inner half.
        strokePaint.setStrokeWidth(stroke);
    }

    /**
     * 设置描边颜色
     *
     * @param value
     */
    public void setStrokeColor(String value) {
        strokeColor = value;
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse.
        strokePaint.setColor(Color.parseColor(strokeColor));
    }

    /**
     * 设置字体文件
     *
     * @param value
     */
    public void setFont(String value){
        fontPath = value;
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        this.setTypeface(tf);
        strokePaint.setTypeface(tf);
    }

    /**
     * 重绘
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {

        TextPaint paint = getPaint();
        strokePaint.setTextSize(paint.getTextSize());
        strokePaint.setFlags(paint.getFlags());

        strokePaint.setAlpha(paint.getAlpha());
        final String text = getText().toString();

        // The outline is laid out centred across the full view width, with normal line spacing and
        // no font padding.
        StaticLayout staticLayout = new StaticLayout(text, strokePaint, getWidth(), Layout.Alignment.ALIGN_CENTER,
                1.0F, 0.0F, false);
        canvas.translate(0, 0);
        staticLayout.draw(canvas);
        super.onDraw(canvas);
    }
}
