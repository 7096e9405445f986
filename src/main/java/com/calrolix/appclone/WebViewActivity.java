/*
 * Fills the screen with one WebView and loads into it the address held in the string resource
 * web_url, using a plain WebViewClient so that the page and any links it follows stay inside the
 * app.
 */
package com.calrolix.appclone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

/**
 * Shows the web page whose address the About screen's link shows.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);

        WebView webView = ButterKnife.findById(this, R.id.webView);
        // Without a client, the page would open in the browser instead of this screen.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.web_url));
    }
}
