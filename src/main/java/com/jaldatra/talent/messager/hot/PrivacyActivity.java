/*
 * Loads a fixed privacy page into a WebView and closes when the frame is tapped. onResume reads
 * the stored banner time from "banner_ad" preferences, which reads as 0 when none is saved.
 */
package com.jaldatra.talent.messager.hot;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jaldatra.talent.messager.hot.base.BaseActivity;

public class PrivacyActivity extends BaseActivity{
    private FrameLayout closeFrame;
    private RelativeLayout adLayout18;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_mian);
        closeFrame = findViewById(R.id.frame_1);
        adLayout18 = findViewById(R.id.relative_ad_18);
        webView = findViewById(R.id.webview);
        // The page loads with the WebView's default settings, under which JavaScript stays off.
        webView.loadUrl("https://cdn.example/docs/privacy.html");
        closeFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences preferences = getSharedPreferences("banner_ad",MODE_PRIVATE);
        Long lastShowTime = preferences.getLong("show_banner_ad_time",0);
    }
}
