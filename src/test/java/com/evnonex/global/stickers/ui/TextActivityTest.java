/*
 * Robolectric tests of the text screen: typing text, picking a font, size and colour, and the
 * result it returns or refuses. openStrip taps a tool button, advances the main looper by a
 * second, asserts the font-size panel is visible and returns the shared RecyclerView; done taps
 * the done button. In the first test a done after a strip selection hides the panel without
 * finishing, and the last done, with no strip open, finishes with RESULT_OK and all four extras.
 */
package com.evnonex.global.stickers.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.global.stickers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own freshly
     * set-up activity.
     */
    private final TextActivity screen = Robolectric.buildActivity(TextActivity.class).setup().get();

    private RecyclerView openStrip(int tab) {
        screen.findViewById(tab).performClick();
        // Advancing one second lets posted and delayed main-looper work run before the panel's
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_font_size).getVisibility());
        return screen.findViewById(R.id.recycler_view);
    }

    private void done() {
        screen.findViewById(R.id.textimageeditdoneBtn).performClick();
    }

    @Test
    public void returnsTheTextWithTheChosenFontSizeAndColour() {
        ((EditText) screen.findViewById(R.id.text_edt)).setText("Hello");
        RecyclerView fonts = openStrip(R.id.btnFont);
        // The font strip holds ten entries; position 1 is the one that yields the typeface
        // Gangnam.ttf asserted at the end.
        assertEquals(10, fonts.getAdapter().getItemCount());
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        done();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.text_font_size).getVisibility());
        assertFalse(screen.isFinishing());
        // Position 5 of the size strip is the one that produces the textsize of 42 checked below.
        openStrip(R.id.btnTextSize).findViewHolderForAdapterPosition(5).itemView.performClick();
        done();
        screen.findViewById(R.id.btnColor).performClick();
        // Accepting the colour dialog without touching it gives Color.GREEN in the result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the dialog's click handling run before done reads the chosen colour.
        done();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Hello", result.getStringExtra("text"));
        assertEquals("Gangnam.ttf", result.getStringExtra("typeface"));
        assertEquals(42, result.getIntExtra("textsize", 0));
        assertEquals(Color.GREEN, result.getIntExtra("textcolor", 0));
    }

    @Test
    public void refusesEmptyTextAndBackClosesTheStripFirst() {
        // Done with the edit box still empty shows a toast and keeps the screen open.
        done();
        assertEquals("Please Enter Some Message", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        openStrip(R.id.btnFont);
        // The first back only hides the open strip; the second back finishes the activity.
        screen.onBackPressed();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.text_font_size).getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
