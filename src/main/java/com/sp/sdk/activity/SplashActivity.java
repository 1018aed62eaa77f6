package com.sp.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.sp.sdk.utils.XResourceUtil;

/**
 * Shows the drawable named by the "splashImgName" extra in the "orientation" extra's screen
 * orientation for two seconds, then closes.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to 1, which is ActivityInfo's portrait value.
        setRequestedOrientation(getIntent().getIntExtra("orientation", 1));
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(XResourceUtil.getDrawableId(this, getIntent().getStringExtra("splashImgName")));
        setContentView(imageView);
        // The activity finishes after 2000 ms whatever the user does, and nothing cancels this
        // post.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }
}
