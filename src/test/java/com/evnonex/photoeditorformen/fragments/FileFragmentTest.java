/*
 * Checks FileFragment's bitmap helpers under Robolectric with native graphics, so pictures are
 * really decoded, encoded and read back. A single fragment, made with new and never attached,
 * serves every test.
 */
package com.evnonex.photoeditorformen.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.evnonex.photoeditorformen.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static com.evnonex.photoeditorformen.activities.EditorActivityTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileFragmentTest {

    private final FileFragment fragment = new FileFragment();

    @Test
    public void scalesToTheWidthAskedAndRefusesWhatIsNoPicture() throws Exception {
        String path = photo("photo.png", Color.BLUE).getPath();
        // The expected heights keep a 3:2 picture's shape: width 120 gives 120 × 2 / 3 = 80, and
        // width 900 gives 600.
        Bitmap down = fragment.getScaledBitamp(path, 120);
        assertEquals(120, down.getWidth());
        assertEquals(80, down.getHeight());
        assertEquals(600, fragment.getScaledBitamp(path, 900).getHeight());

        // Text saved under a .png name checks that content that does not decode gives null,
        // whatever the extension.
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        assertNull(fragment.getScaledBitamp(text.getPath(), 300));
        assertNull(fragment.getScaledBitamp(null, 300));
    }

    @Test
    public void recyclingIsSafeOnNullAndTwice() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Recycling twice and passing null must not throw, and the bitmap ends up recycled.
        fragment.recycleBitmap(bitmap);
        fragment.recycleBitmap(bitmap);
        fragment.recycleBitmap(null);
        assertTrue(bitmap.isRecycled());
    }

    @Test
    public void workingCopiesGoUnderTempTheSharedPictureStaysAndFailureGivesNull() {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        // Without a context, the ADJUST copy goes under TEMP_PATH/ADJUST, and two saves of one
        // bitmap get distinct paths, so neither overwrites the other.
        String first = fragment.saveImageToSdcard(null, AppUtils.ADJUST, 100, bitmap);
        String second = fragment.saveImageToSdcard(null, AppUtils.ADJUST, 100, bitmap);
        assertEquals(new File(AppUtils.TEMP_PATH, AppUtils.ADJUST), new File(first).getParentFile());
        assertNotEquals(first, second);
        // Pixel (15, 10), the middle of the 30 × 20 bitmap, shows that the saved content decodes
        // back green.
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(first).getPixel(15, 10));

        // With a context and APP_NAME, the file lands directly in FOLDER_PATH.
        String kept = fragment.saveImageToSdcard(RuntimeEnvironment.getApplication(), AppUtils.APP_NAME, 100, bitmap);
        assertEquals(new File(AppUtils.FOLDER_PATH), new File(kept).getParentFile());

        assertNull(fragment.saveImageToSdcard(null, AppUtils.CROP, 100, null));
    }
}
