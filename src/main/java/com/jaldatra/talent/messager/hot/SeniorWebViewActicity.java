/*
 * Opens the URL passed in the "name" extra in a WebView with JavaScript enabled. Every later
 * navigation is sent back to that same page, and the back frame just finishes the screen.
 */
package com.jaldatra.talent.messager.hot;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class SeniorWebViewActicity extends AppCompatActivity {

    private String url;
    private FrameLayout backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_main);
        WebView webView = findViewById(R.id.wb);
        backButton = findViewById(R.id.fanhui);
        // The starting URL is kept in a field so the client below can reload it on every
        // navigation.
        url = getIntent().getStringExtra("name");
        webView.loadUrl(url);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled (true);
        webView.setWebViewClient(new WebViewClient(){
            // every navigation is redirected back to the page passed in the intent
            @Override
            public boolean shouldOverrideUrlLoading (WebView view, String url){

                // This uses the activity's field, not the url parameter that shadows it. Returning
                // true tells the WebView the app has handled the navigation itself.
                view.loadUrl(SeniorWebViewActicity.this.url);
                return true;

            }
        });
        backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
