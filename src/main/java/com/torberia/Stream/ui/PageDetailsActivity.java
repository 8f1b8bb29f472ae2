/*
 * Shows one page: onCreate reads the launching intent once, puts "pageTitle" in the title view and
 * has the WebView load "pageUrl". Nothing is kept in fields or saved state, so a recreated
 * activity reads the same intent again.
 */
package com.torberia.Stream.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torberia.Stream.R;

/**
 * Opened by PageAdapter with the extras "pageTitle" and "pageUrl".
 */
public class PageDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_page_details);

        TextView title = findViewById(R.id.pageTitle);
        title.setText(getIntent().getStringExtra("pageTitle"));

        WebView webView = findViewById(R.id.pageWebView);
        // Links open inside the app rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("pageUrl"));
    }
}
