/*
 * Screen that shows one web page chosen by the starting intent. The "title" extra goes to the
 * title bar, and the "url" extra is loaded into the WebView; a missing extra arrives as null.
 */
package com.syvolin.xyebook.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvolin.xyebook.R;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TitleBarView titleBar = findViewById(R.id.id_title_bar);
        WebView webView = findViewById(R.id.id_webview);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        // Links open inside this WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
