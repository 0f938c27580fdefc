/*
 * Starts WebViewActivity with an address in EXTRA_URL and checks, through the WebView's shadow,
 * that exactly this address was loaded and that JavaScript is enabled.
 */
package com.mellador.clea;

import android.content.Intent;
import android.webkit.WebView;

import com.mellador.cleaner.booster.cooler.ago.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheAddressFromItsExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(PrefKeys.EXTRA_URL, "http://localhost/help.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.mq);
        // The shadow records the address handed to loadUrl without fetching anything, so no server
        // needs to answer at localhost.
        assertEquals("http://localhost/help.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
