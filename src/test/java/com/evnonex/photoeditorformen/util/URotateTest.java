/*
 * Runs the rotate screen end to end under Robolectric. The start helper launches a URotate request
 * from a bare activity, takes the intent it started and builds RotateActivity from it, as the
 * editor would. The tests then read the result code and intent that the screen sets.
 */
package com.evnonex.photoeditorformen.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.activities.RotateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static com.evnonex.photoeditorformen.activities.EditorActivityTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class URotateTest {

    /** Starts the rotate screen the way the editor does and returns it. */
    private static RotateActivity start(Uri source, Uri output) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        URotate.Options options = new URotate.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        URotate.of(source, output).withAspectRatio(1, 1).withOptions(options).start(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(URotate.REQUEST_ROTATE, started.requestCode);
        // setup takes the screen through create, start and resume, so when it returns the picture
        // has already loaded or the load has already failed.
        return Robolectric.buildActivity(RotateActivity.class, started.intent).setup().get();
    }

    @Test
    public void turnsThePictureIntoTheSameFileAndGivesItsUri() throws Exception {
        File file = photo("Rotate.png", Color.BLUE);
        Uri uri = Uri.fromFile(file);
        // Passing one uri as both source and output makes the rotation overwrite the file in
        // place, which the decode below reads.
        RotateActivity screen = start(uri, uri);
        screen.findViewById(R.id.rotate_right).performClick();
        screen.findViewById(R.id.rotate_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(uri, URotate.getOutput(shadowOf(screen).getResultIntent()));
        Bitmap turned = BitmapFactory.decodeFile(file.getPath());
        // One right turn swaps the sides, so a picture of 300 × 200 before reads back as 200 ×
        // 300.
        assertEquals(200, turned.getWidth());
        assertEquals(300, turned.getHeight());
    }

    @Test
    public void anUnreadablePictureEndsWithResult96AndTheError() {
        // The file is never written, so loading fails during setup and the screen finishes with
        // RESULT_ERROR and the cause in the result intent.
        Uri missing = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png"));
        RotateActivity screen = start(missing, missing);

        assertEquals(URotate.RESULT_ERROR, shadowOf(screen).getResultCode());
        assertNotNull(URotate.getError(shadowOf(screen).getResultIntent()).getMessage());
    }
}
