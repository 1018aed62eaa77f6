package com.welrebex.Src.View;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sp.sdk.R;

/**
 * 启动界面
 *
 */
public class SplashView extends AdaptationView {

    private View flashScreenView = null;

    private ImageView loadingBagBg = null;

    private ProgressBar loadingBar = null;

    private StrokeTextView label = null;

    public SplashView(Context context) {
        super(context);

        init();
    }

    private void init() {

        // The layout is inflated from a resource named in R.mipmap, and the child ids below must
        // exist in it.
        flashScreenView = LayoutInflater.from(context).inflate(R.mipmap.sp_little_flower_1, null);
        addView(flashScreenView, layoutParams);

        loadingBagBg = flashScreenView.findViewById(R.id.rl_auto_login);
        loadingBar = flashScreenView.findViewById(R.id.rl_change_password);
        label = flashScreenView.findViewById(com.dtclyx.azb.R.id.loadingText);
        // The font path is an asset path read by Typeface.createFromAsset.
        label.setFont("game/resource/Fonts/simkai.ttf");
        label.setBold(true);
        label.setTextSize(16);
        label.setTextColor(Color.parseColor("#FFD25A"));
        label.setStroke(4);
    }

    public void setProgress(int progress) {
        // Zero hides the bar and its background. Any other value shows both and is passed to the
        // ProgressBar, which clamps it to its own range.
        if (progress == 0) {
            loadingBagBg.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);
        } else {
            loadingBagBg.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.setProgress(progress);
        }
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void close() {
        // Assumes the parent is a FrameLayout. Any other parent type throws ClassCastException.
        FrameLayout parent = (FrameLayout) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
