// Stand-in for Multipicker's ImagePicker: picks one image with the system picker and copies it.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker extends ImagePickerImpl {
    public ImagePicker(Activity activity) {
        super(activity);
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, Picker.PICK_IMAGE_DEVICE);
    }

    public void submit(Intent data) {
        copy(data != null ? data.getData() : null);
    }
}
