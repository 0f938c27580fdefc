/*
 * Shows the page whose address comes in the EXTRA_URL intent extra. The WebView has JavaScript on,
 * form and password saving off, zoom off, no cache and a black background.
 */
package com.mellador.clea;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mellador.cleaner.booster.cooler.ago.R;

public class WebViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);
        String url = "";
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(PrefKeys.EXTRA_URL);
        }
        WebView wv = findViewById(R.id.mq);
        wv.setVerticalScrollbarOverlay(true);


        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Removes any JavaScript bridge objects registered under these three names on API 11 and
        // up, before any page loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wv.removeJavascriptInterface("searchBoxJavaBridge_");
            wv.removeJavascriptInterface("accessibility");
            wv.removeJavascriptInterface("accessibilityTraversal");
        }
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        // LOAD_NO_CACHE makes every load go to the network instead of reusing cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.setBackgroundColor(Color.BLACK);
        wv.loadUrl(url);

    }
}
