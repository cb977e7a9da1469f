/*
 * Robolectric tests of the first screen: its two buttons start MainActivity, its WebView loads a
 * fixed ad URL, back raises an exit dialog, and a link followed inside the WebView becomes a store
 * activity start instead of loading in the view. Each test builds a fresh activity and reads
 * started intents and the last loaded URL from Robolectric shadows.
 */
package com.evnonex.instapicframe;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    @Test
    public void startAndGalleryOpenTheFramesAndTheWebBannerLoads() {
        FirstActivity screen = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // getNextStartedActivity consumes each intent, so the loop checks the start caused by each
        // button separately.
        for (int id : new int[]{R.id.btnStart, R.id.layoutGallery}) {
            screen.findViewById(id).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        WebView banner = screen.findViewById(R.id.webView);
        assertEquals("http://ads.example/BadgeAd/Android/startadsnew.php?id=com.evnonex.instapicframe",
                shadowOf(banner).getLastLoadedUrl());
    }

    @Test
    public void backShowsTheDialogOverTheOpenScreenAndItsYesOpensThePublishersApps() {
        FirstActivity screen = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Back is sent as a real down and up key pair through dispatchKeyEvent rather than
        // onBackPressed, so the activity's key handling is exercised.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        screen.dispatchKeyEvent(back);
        screen.dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP));
        assertFalse(screen.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The Yes button has the id pic_dialog_no; the text check pins down that this id carries
        // Yes.
        TextView yes = dialog.findViewById(R.id.pic_dialog_no);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        assertEquals("market://search?q=pub:Example Publisher", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLinkTappedInTheBannerOpensTheStoreAndTheBannerStays() {
        FirstActivity screen = Robolectric.buildActivity(FirstActivity.class).setup().get();
        WebView banner = screen.findViewById(R.id.webView);
        // Returning true means the WebView does not load the link itself; the asserts below check
        // the store intent and that the last loaded URL is still the banner.
        assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "market://details?id=com.example.promo.wordhunt"));
        assertEquals("market://details?id=com.example.promo.wordhunt", shadowOf(screen).getNextStartedActivity().getDataString());
        assertEquals("http://ads.example/BadgeAd/Android/startadsnew.php?id=com.evnonex.instapicframe",
                shadowOf(banner).getLastLoadedUrl());
    }
}
