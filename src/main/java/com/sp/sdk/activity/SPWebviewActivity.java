/*
 * Builds its screen in code, with a title text above a WebView that fills the rest and has
 * JavaScript and DOM storage turned on. When a bridge name is given, the page can call close() on
 * that name to finish the activity. The page is loaded last, from the "URL" extra.
 */
package com.sp.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A web page of the SDK: extras "URL" (the page), "title" and "JAVASCRIPT_INTERFACE" (the name under
 * which the page can call close()).
 */
public class SPWebviewActivity extends Activity {
    private WebView mWebView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tvTitle = new TextView(this);
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvTitle.setTextSize(18);
        root.addView(tvTitle);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        String jsName = getIntent().getStringExtra("JAVASCRIPT_INTERFACE");
        // A missing or empty name skips the bridge, so the page then has no way to close the
        // activity itself.
        if (!TextUtils.isEmpty(jsName)) {
            mWebView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void close() {
                    finish();
                }
            }, jsName);
        }
        // A height of 0 with weight 1 lets the WebView take all the height the title leaves.
        root.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        mWebView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
