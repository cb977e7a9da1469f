/*
 * Decodes the input Uri once into source, and each turn rotates that original by the running
 * angle, so repeated turns never compound resampling. The rotated copy is kept in shown and
 * replaces the previous one. Done compresses shown with the format and quality taken from the
 * extras. Cancel and every failure finish with their own result codes for the caller.
 */
package com.evnonex.photoeditorformen.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.URotate;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The screen URotate starts: turns the picture by quarter turns and writes it to the output file,
 * which may be the source itself (the source is read whole first). See URotate for the result.
 */
public class RotateActivity extends Activity implements View.OnClickListener {

    private Uri output;
    /**
     * source is the decoded input and is never recycled here; shown is what the view displays,
     * either source itself or a rotated copy that this activity owns.
     */
    private Bitmap source, shown;
    /**
     * Total turn, always 0, 90, 180 or 270.
     */
    private int degrees;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate);
        image = findViewById(R.id.rotate_image);
        for (int id : new int[]{R.id.rotate_left, R.id.rotate_right, R.id.rotate_done, R.id.rotate_cancel}) {
            findViewById(id).setOnClickListener(this);
        }
        if (getIntent().getBooleanExtra(URotate.EXTRA_HIDE_CONTROLS, false)) {
            findViewById(R.id.rotate_controls).setVisibility(View.GONE);
        }
        output = getIntent().getParcelableExtra(URotate.EXTRA_OUTPUT_URI);
        // A missing or unreadable Uri and data that is not a picture all end in finishWithError;
        // decodeStream returns null for the latter, hence the explicit throw.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getParcelableExtra(URotate.EXTRA_INPUT_URI))) {
            source = BitmapFactory.decodeStream(in);
            if (source == null) {
                throw new IOException("Not a picture");
            }
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        shown = source;
        image.setImageBitmap(shown);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rotate_left) {
            // A left quarter turn is added as 270 so the modulo never sees a negative value: from
            // 0, left gives 270, then right gives (270 + 90) % 360 = 0.
            turn(270);
        } else if (id == R.id.rotate_right) {
            turn(90);
        } else if (id == R.id.rotate_done) {
            save();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void turn(int by) {
        degrees = (degrees + by) % 360;
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        Bitmap turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // The previous rotated copy is freed, but source is kept because every later turn starts
        // from it.
        if (shown != source) {
            shown.recycle();
        }
        shown = turned;
        image.setImageBitmap(shown);
    }

    private void save() {
        // EXTRA_FORMAT must hold an enum constant name such as "PNG"; JPEG is used when it is
        // absent.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(getIntent().hasExtra(URotate.EXTRA_FORMAT)
                ? getIntent().getStringExtra(URotate.EXTRA_FORMAT) : Bitmap.CompressFormat.JPEG.name());
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            // Quality is 90 when EXTRA_QUALITY is absent; compress returning false is turned into
            // an error result.
            if (!shown.compress(format, getIntent().getIntExtra(URotate.EXTRA_QUALITY, 90), out)) {
                throw new IOException("Cannot write " + output);
            }
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(URotate.EXTRA_OUTPUT_URI, output));
        finish();
    }

    private void finishWithError(Throwable error) {
        // The exception itself is returned under EXTRA_ERROR as a Serializable extra.
        setResult(URotate.RESULT_ERROR, new Intent().putExtra(URotate.EXTRA_ERROR, error));
        finish();
    }
}
