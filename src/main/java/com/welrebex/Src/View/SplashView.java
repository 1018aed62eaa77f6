/*
 * Shows a loading screen inside AdaptationView's centred box. init inflates the splash layout,
 * adds it with the inherited layoutParams and styles the label as outlined text. Callers then
 * drive the screen through setProgress and setText and call close to detach it.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dtclyx.azb.R;

/**
 * 启动界面
 *
 */
public class SplashView extends AdaptationView {

    private View flashScreenView = null;

    private ImageView loadingBarBg = null;

    private ProgressBar loadingBar = null;

    private StrokeTextView label = null;

    public SplashView(Context context) {
        super(context);

        // Runs after super(context) because it reads the context and layoutParams that
        // AdaptationView sets.
        init();
    }

    private void init() {

        flashScreenView = LayoutInflater.from(context).inflate(R.layout.view_splash, null);
        addView(flashScreenView, layoutParams);

        loadingBarBg = flashScreenView.findViewById(R.id.loading_bar_bg);
        loadingBar = flashScreenView.findViewById(R.id.loading_bar);
        label = flashScreenView.findViewById(R.id.loadingText);
        label.setFont("game/resource/Fonts/simkai.ttf");
        label.setBold(true);
        label.setTextSize(16);
        label.setTextColor(Color.parseColor("#FFD25A"));
        label.setStroke(4);
    }

    public void setProgress(int progress) {
        // 0 hides both the bar and its background while keeping their space; any other value shows
        // them and passes the value to the bar.
        if (progress == 0) {
            loadingBarBg.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);
        } else {
            loadingBarBg.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.setProgress(progress);
        }
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void close() {
        // The cast requires the parent to be a FrameLayout; with no parent nothing happens.
        FrameLayout parent = (FrameLayout) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
