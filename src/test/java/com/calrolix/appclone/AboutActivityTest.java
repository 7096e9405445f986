/*
 * Checks the About screen along the path a user takes: the launcher's About menu item starts it,
 * its header and link are checked, Up closes it, and tapping the link starts the web page screen
 * on the link's own address.
 */
package com.calrolix.appclone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Checks that the launcher asked for AboutActivity, then builds that activity from the same
     * intent, because Robolectric only records started activities and does not run them.
     */
    private static AboutActivity openAbout() {
        Phone.allowStorage();
        LauncherActivity launcher = Phone.launch();
        shadowOf(launcher).clickMenuItem(R.id.action_about_us);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    @Test
    public void aboutMenuOpensAboutScreenAndUpGoesBack() {
        AboutActivity about = openAbout();
        assertEquals("About", about.tvTitle.getText().toString());
        // The title shows in tvTitle, so the toolbar's own title is expected to be empty.
        assertEquals("", String.valueOf(about.mToolbar.getTitle()));
        assertEquals(View.GONE, about.ivLogo.getVisibility());
        assertTrue((about.tvLink.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);

        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    @Test
    public void linkOpensItsWebPage() {
        AboutActivity about = openAbout();
        about.tvLink.performClick();
        // Runs whatever the click posted to the main looper before the started activity is read.
        LauncherActivityTest.idle(0);

        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webView);
        // The page must load exactly the text that the link shows.
        assertEquals(about.tvLink.getText().toString(), shadowOf(webView).getLastLoadedUrl());
    }
}
