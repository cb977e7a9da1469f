/*
 * The tests drive MaskingTemplate under Robolectric with native graphics, against template JSON
 * served under BASE from the SERVED directory. open stores the base URL, starts the screen with a
 * template path, waits for the overlay's apply button and clicks it, then lets the main looper
 * run. pickPhoto answers the gallery request with a 200 x 200 PNG whose left half is red and right
 * half blue, so positions in that photo can be read back from drawn and saved pixels. Sizes are
 * checked in template units scaled by canvas width / 1200, and share, mask hit-testing, cached
 * text templates, failed images and off-UI-thread downloads are each checked in a separate test.
 */
package com.alnoza.templates.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alnoza.templates.R;
import com.alnoza.templates.Utils_Classes.MaskableFrameLayout;
import com.alnoza.templates.db.DbDataSource;
import com.alnoza.templates.model.DatabaseImgModel;
import com.bramerel.sharekit.Photoshare;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ProxySelector;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import agilie.RotatableAutofitEditText;

import static com.alnoza.templates.Host.BASE;
import static com.alnoza.templates.Host.refusing;
import static com.alnoza.templates.Host.tap;
import static com.alnoza.templates.Host.touch;
import static com.alnoza.templates.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskingTemplateTest {

    /**
     * Local copy of the served files; tests compare downloaded fonts and read template JSON from
     * here.
     */
    private static final File SERVED = new File("stubs/server/www/templates.example");

    /** Opens the template as the list screen does (its base URL saved) and passes the overlay. */
    private static MaskingTemplate open(String path) throws Exception {
        // commit writes synchronously, so the URL is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("BASEURL", BASE).commit();
        MaskingTemplate screen = Robolectric.buildActivity(MaskingTemplate.class,
                new Intent().putExtra("TEMPLATE_FILE_PATH", BASE + path)).setup().get();
        View apply = screen.findViewById(R.id.native_ad_apply_now);
        // The template is opened only after this button appears and is clicked.
        until(() -> apply.getVisibility() == View.VISIBLE);
        apply.performClick();
        // Runs main-looper tasks posted now or due within the next two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return screen;
    }

    /** Answers the gallery the screen opened with a photo whose left half is red and right half blue. */
    private static void pickPhoto(MaskingTemplate screen) throws Exception {
        // getNextStartedActivity removes the intent it returns, so later checks see only newer
        // starts.
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        new Canvas(photo).clipRect(0, 0, 100, 200);
        // Writes the red array into columns 0..99 of all 200 rows, leaving columns 100..199 blue.
        photo.setPixels(redHalf(), 0, 100, 0, 0, 100, 200);
        File file = new File(screen.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact RED and BLUE asserted on the drawn slot survive the
            // round trip.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivered to the screen's onActivityResult as if the gallery had returned this file.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static int[] redHalf() {
        int[] red = new int[100 * 200];
        java.util.Arrays.fill(red, Color.RED);
        return red;
    }

    /**
     * The view must already be laid out, because createBitmap rejects a zero width or height.
     */
    private static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static boolean near(int expected, int actual) {
        // Allows each channel to differ by up to 47 and ignores alpha, which leaves room for JPEG
        // loss in the shared file.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 48 && Math.abs(Color.green(expected) - Color.green(actual)) < 48
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 48;
    }

    @Test
    public void aPhotoGoesIntoASlotMovesAndIsSharedWithTheEditedText() throws Exception {
        MaskingTemplate screen = open("templates/love/1/template.json");
        ViewGroup canvas = screen.findViewById(R.id.Inflatelayout);
        // Child 2 is the photo slot and child 4 the editable text.
        assertEquals(5, canvas.getChildCount());
        RotatableAutofitEditText text = (RotatableAutofitEditText) canvas.getChildAt(4);
        assertEquals("Together", text.getText().toString());
        // The template's font must have been downloaded into the cache as test4.TTF with the
        // served file's byte length.
        assertEquals(new File(SERVED, "fonts/DejaVuSerif.ttf").length(), new File(screen.getCacheDir(), "test4.TTF").length());

        ViewGroup slot = (ViewGroup) canvas.getChildAt(2);
        // c serves as both x and y, giving the slot's centre point for a square slot.
        int c = slot.getWidth() / 2;
        tap(slot, c, c);
        pickPhoto(screen);
        until(() -> slot.getChildAt(0) instanceof MaskingTemplate.SandboxView);
        View photo = slot.getChildAt(0);
        Bitmap before = draw(photo);
        // The photo's red-blue edge sits at the slot centre, so 10 px to either side reads each
        // half.
        assertEquals(Color.RED, before.getPixel(c - 10, c));
        assertEquals(Color.BLUE, before.getPixel(c + 10, c));
        touch(photo, MotionEvent.ACTION_DOWN, c, c);
        touch(photo, MotionEvent.ACTION_MOVE, c + 20, c);
        touch(photo, MotionEvent.ACTION_MOVE, c + 40, c);
        touch(photo, MotionEvent.ACTION_UP, c + 40, c);
        // Dragging 40 px right moves the red half with the finger, so the point 10 px right of
        // centre turns red.
        assertEquals(Color.RED, draw(photo).getPixel(c + 10, c));

        text.setText("Ada & Max");
        screen.findViewById(R.id.btnshare).performClick();
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        File jpeg = new File(share.getData().getPath());
        assertEquals("InstaPicFrame", jpeg.getParentFile().getName());
        Bitmap saved = BitmapFactory.decodeFile(jpeg.getPath());
        // The saved image has the canvas's width, so slot offsets on the canvas map straight onto
        // saved pixels.
        assertEquals(canvas.getWidth(), saved.getWidth());
        assertTrue(near(Color.RED, saved.getPixel(slot.getLeft() + c + 10, slot.getTop() + c)));
        int inText = 0, grey = 0;
        for (int x = (int) text.getX(); x < text.getX() + text.getWidth(); x++) {
            for (int y = (int) text.getY(); y < text.getY() + text.getHeight(); y++) {
                int p = saved.getPixel(x, y);
                inText += near(0xFFC2185B, p) ? 1 : 0;
                // Template pink and text pink keep red well above green; a grey line under the text does not.
                grey += Color.red(p) < 240 && Color.red(p) - Color.green(p) < 34 ? 1 : 0;
            }
        }
        // More than 20 text-pink pixels prove the edited text was drawn, and zero grey ones prove
        // no grey underline was drawn with it.
        assertTrue(inText > 20);
        assertEquals(0, grey);
    }

    @Test
    public void aMaskedSlotSitsWhereTheTemplateSaysAndTakesTapsOnlyInsideItsShape() throws Exception {
        MaskingTemplate screen = open("templates/love/1/template.json");
        ViewGroup canvas = screen.findViewById(R.id.Inflatelayout);
        // On-screen pixels per template unit; with a canvas 600 wide, 0.5, so a top of 40 units is
        // 20 px.
        float scale = canvas.getWidth() / 1200f;
        ViewGroup item = (ViewGroup) canvas.getChildAt(3);
        MaskableFrameLayout mask = (MaskableFrameLayout) item.getChildAt(0);
        assertEquals(Math.round(40 * scale), mask.getTop());
        int w = mask.getWidth();
        assertEquals(Math.round(440 * scale), w);
        assertEquals(w, mask.getMaskBitmap().getWidth());
        // The mask bitmap must match the mask layout's size, or the shape would be drawn stretched
        // or offset.
        assertEquals(mask.getHeight(), mask.getMaskBitmap().getHeight());

        Bitmap drawn = draw(item);
        assertEquals(Color.GRAY, drawn.getPixel(mask.getLeft() + w / 2, mask.getTop() + w / 2));
        assertEquals(Color.WHITE, drawn.getPixel(mask.getLeft() + 2, mask.getTop() + 2));

        View slot = mask.getChildAt(0);
        // A touch near the corner, outside the shape, is refused and starts nothing; the tap at
        // the centre, inside it, opens the gallery.
        assertFalse(touch(slot, MotionEvent.ACTION_DOWN, 2, 2));
        assertNull(shadowOf(screen).getNextStartedActivity());
        tap(slot, w / 2f, w / 2f);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void aTemplateGivenAsTextPlacesSubimagesAndTheirMasksAtTheirOwnY() throws Exception {
        JSONObject served = new JSONObject(new String(Files.readAllBytes(
                new File(SERVED, "templates/birthday/1/template.json").toPath()), "UTF-8"));
        DbDataSource cache = new DbDataSource(RuntimeEnvironment.getApplication());
        cache.openDatabase();
        DatabaseImgModel json = new DatabaseImgModel();
        json.setUrl(BASE + "test/as-text.json");
        json.setType("json");
        // The stored body holds "layout" as a JSON string rather than an object, and it goes into
        // the database under this URL so the screen finds the template there.
        json.setImageBytes(new JSONObject().put("layout", served.getJSONObject("layout").toString()).toString().getBytes());
        cache.insertImage(json);

        MaskingTemplate screen = open("test/as-text.json");
        ViewGroup canvas = screen.findViewById(R.id.Inflatelayout);
        float scale = canvas.getWidth() / 1200f;
        assertEquals(6, canvas.getChildCount());
        assertTrue(canvas.getChildAt(1).getBackground() instanceof BitmapDrawable);
        ViewGroup item = (ViewGroup) canvas.getChildAt(3);
        // Each offset is in template units times scale: item top 100, subimage left 40 and top 60,
        // and its mask child's top 20 within it.
        assertEquals(Math.round(100 * scale), item.getTop());
        ViewGroup subimage = (ViewGroup) item.getChildAt(0);
        assertEquals(Math.round(40 * scale), subimage.getLeft());
        assertEquals(Math.round(60 * scale), subimage.getTop());
        assertEquals(Math.round(20 * scale), subimage.getChildAt(0).getTop());
    }

    @Test
    public void fillingAMaskedSlotAppliesTheEffectsOfItsOwnItem() throws Exception {
        // Item 0 of this template is a text; the masked item mirrors the photo behind its shape.
        MaskingTemplate mirrored = open("greetings/get_well/1/template.json");
        ViewGroup item = (ViewGroup) ((ViewGroup) mirrored.findViewById(R.id.Inflatelayout)).getChildAt(2);
        Bitmap background = fill(mirrored, item);
        // The photo is red on the left and blue on the right, so blue at the left edge and red at
        // the right edge show the background was mirrored.
        assertEquals(Color.BLUE, background.getPixel(10, background.getHeight() / 2));
        assertEquals(Color.RED, background.getPixel(background.getWidth() - 10, background.getHeight() / 2));

        // Here the masked item, not item 0, asks for greyscale.
        MaskingTemplate grey = open("templates/love/1/template.json");
        item = (ViewGroup) ((ViewGroup) grey.findViewById(R.id.Inflatelayout)).getChildAt(3);
        int red = fill(grey, item).getPixel(10, 10);
        // A grey pixel has red, green and blue close together; the photo's pure red, with green 0,
        // would fail both checks.
        assertTrue(near(Color.rgb(Color.green(red), Color.green(red), Color.green(red)), red) && Color.red(red) < 128);
    }

    @Test
    public void anImageThatFailsToLoadLeavesItsItemEmptyAndTheRestIsBuilt() throws Exception {
        ProxySelector direct = refusing("/sun.png");
        try {
            MaskingTemplate screen = open("templates/love/1/template.json");
            // Loads of "/sun.png" fail, yet the screen stays open and still builds all five
            // children, text included.
            assertFalse(screen.isFinishing());
            ViewGroup canvas = screen.findViewById(R.id.Inflatelayout);
            assertEquals(5, canvas.getChildCount());
            assertEquals("Together", ((RotatableAutofitEditText) canvas.getChildAt(4)).getText().toString());
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void aTemplateNotCachedYetIsDownloadedOffTheUiThread() throws Exception {
        List<String> onUiThread = new CopyOnWriteArrayList<>();
        ProxySelector direct = ProxySelector.getDefault();
        // Records each path requested while on the main looper's thread, and returns NO_PROXY so
        // the request still goes out directly.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (Looper.getMainLooper().isCurrentThread()) {
                    onUiThread.add(uri.getPath());
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            MaskingTemplate screen = open("templates/love/1/template.json");
            assertEquals(5, ((ViewGroup) screen.findViewById(R.id.Inflatelayout)).getChildCount());
        } finally {
            ProxySelector.setDefault(direct);
        }
        // An empty list shows that no request of the whole template load was made from the UI
        // thread.
        assertEquals(Collections.emptyList(), onUiThread);
    }

    /**
     * Taps the empty slot's centre, answers the gallery, waits until that slot child is replaced,
     * and returns the bitmap the item now uses as its background.
     */
    private static Bitmap fill(MaskingTemplate screen, ViewGroup item) throws Exception {
        ViewGroup mask = (ViewGroup) item.getChildAt(0);
        View empty = mask.getChildAt(0);
        tap(empty, empty.getWidth() / 2f, empty.getHeight() / 2f);
        pickPhoto(screen);
        until(() -> mask.getChildAt(0) != empty);
        return ((BitmapDrawable) item.getBackground()).getBitmap();
    }
}
