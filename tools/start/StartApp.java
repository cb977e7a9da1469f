/*
 * Runs as one Robolectric test with native graphics, so the app's real views are laid out and
 * drawn. The intent is built from system properties, the activity type is resolved from the
 * intent's component, and the activity is brought to resumed. The main looper is then pumped for a
 * settle period before the topmost window is rendered into a PNG. Last, the view tree is walked to
 * print its visible texts.
 */
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host (tools/start.sh): builds the activity named by -Dactivity (default: the manifest's
 * launcher) with -Ddata and -Dextras (key=value, key:int=value, comma separated), brings it to resumed, lets the
 * network and the main thread settle, writes the window to -Dshot (target/screen.png) and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        // An empty -Dactivity takes the package manager's launcher intent; otherwise an explicit
        // component is built from the given class name.
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        String data = System.getProperty("data", "");
        if (!data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        // "id:int=7,name=Bo" gives the int extra id=7 and the string extra name="Bo". Each entry
        // splits at its first '=', so a value may contain '='. An entry without '=', such as the
        // single empty entry when no extras are given, is skipped.
        for (String extra : System.getProperty("extras", "").split(",")) {
            int eq = extra.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = extra.substring(0, eq);
            String value = extra.substring(eq + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible in that order.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The loop advances the looper clock by 100 ms and also sleeps 100 real ms, so work on
        // other threads can post its results. The default of 4000 ms gives about 40 rounds.
        long end = System.currentTimeMillis() + Long.getLong("settle", 4000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // This runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog has its own window, so a showing dialog is captured instead of the activity.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, which an unlaid-out root would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String shot = System.getProperty("shot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : "")
                + ", window written to " + shot);
        printTexts(root);
    }

    /**
     * Walks the tree depth first in child order. An invisible or gone view skips its whole
     * subtree, and each TextView subclass with non-empty text prints one line.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
