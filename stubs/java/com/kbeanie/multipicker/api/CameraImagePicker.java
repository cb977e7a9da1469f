// Stand-in for Multipicker's CameraImagePicker: the camera writes a photo to an output file,
// which submit() copies like a picked image.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class CameraImagePicker extends ImagePickerImpl {
    private String outputPath;

    public CameraImagePicker(Activity activity) {
        super(activity);
    }

    public void setDebugglable(boolean debuggable) {
    }

    // 200 names the app's external files folder, the only place the copies go.
    public void setCacheLocation(int cacheLocation) {
    }

    public void reinitialize(String outputPath) {
        this.outputPath = outputPath;
    }

    public String pickImage() {
        try {
            File output = newFile("CAM_", "jpg");
            outputPath = output.getAbsolutePath();
            Uri uri = Uri.fromFile(output);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Giving the clip data here keeps the platform from handing the file to the media
            // scanner (which it does for apps targeting SDK < 30); the camera writes the file itself.
            intent.setClipData(ClipData.newRawUri("", uri));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, Picker.PICK_IMAGE_CAMERA);
        } catch (IOException e) {
            outputPath = null;
            reportError(e);
        }
        return outputPath;
    }

    public void submit(Intent data) {
        copy(outputPath != null ? Uri.fromFile(new File(outputPath)) : null);
    }
}
