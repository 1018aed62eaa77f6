/*
 * Shows a message with two buttons inside AdaptationView's centred box. init inflates the tips
 * layout, styles the label and both buttons with the same asset font, and gives both buttons one
 * touch handler. On release, that handler clears the pressed tint, passes false for btn1 or true
 * for btn2 to the callback when one is set, and removes this view from its parent.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dtclyx.azb.R;
import com.welrebex.Src.Interface.CallBack;

/**
 * 提示界面
 *
 */
public class TipsView extends AdaptationView {

    private String tips = null;

    private CallBack callBack = null;

    private View view = null;

    private TextView label = null;

    private Button btn1 = null;

    private Button btn2 = null;

    public TipsView(Context context, String tips, CallBack<Boolean> callBack) {
        super(context);

        // Assigned before init, which copies tips into the label.
        this.tips = tips;
        this.callBack = callBack;
        init();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.view_tips, null);
        addView(view, layoutParams);

        label = view.findViewById(R.id.label);
        setTextStyle(label, "game/resource/Fonts/simkai.ttf", "#231818", 20, false);
        label.setText(tips);

        btn1 = view.findViewById(R.id.btn1);
        setTextStyle(btn1, "game/resource/Fonts/simkai.ttf", "#231818", 24, false);
        btn1.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                buttonTouch((Button) v, event);
                // Returning true consumes each touch event, so only buttonTouch drives the press
                // tint and the callback.
                return true;
            }
        });

        btn2 = view.findViewById(R.id.btn2);
        setTextStyle(btn2, "game/resource/Fonts/simkai.ttf", "#231818", 24, false);
        btn2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                buttonTouch((Button) v, event);
                return true;
            }
        });
    }

    private void setTextStyle(TextView text, String fontPath, String colorString, Integer textSize, Boolean bold) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        text.setTypeface(tf);
        // TextView.setTextSize(float) takes scaled pixels, so the sizes 20 and 24 follow the
        // user's font-size setting.
        text.setTextSize(textSize);
        text.setTextColor(Color.parseColor(colorString));
        text.getPaint().setFakeBoldText(bold);
    }

    /**
     * 处理按钮按下松开的状态
     *
     * @param v
     * @param event
     */
    private void buttonTouch(Button v, MotionEvent event) {

        Drawable bg = v.getBackground();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Multiplying by gray darkens the background while the finger is down.
                bg.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                break;
            case MotionEvent.ACTION_UP:
                bg.clearColorFilter();
                if (callBack != null) {
                    // Releasing on btn2 makes v != btn1 true, so the callback gets true; releasing
                    // on btn1 gives false.
                    callBack.accept(v != btn1);
                }
                close();
                break;
            default:
                break;
        }
    }

    /**
     * The cast requires a FrameLayout parent; a detached view is left alone.
     */
    private void close() {
        FrameLayout parent = (FrameLayout) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
