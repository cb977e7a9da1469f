/*
 * Checks the frame number, sets the matching mask drawable on MaskFrameLayout, and opens the image
 * picker only on first creation. The picked photo is decoded at a reduced size into mPhoto inside
 * the scroll view, and colour swatches recolour the mask. clickNext draws the whole container into
 * a bitmap, writes it as a PNG and starts ShareActivity on that file. Next is disabled while this
 * runs and enabled again by onResume when the user comes back.
 */
package com.evnonex.instapicframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Puts a photo from the gallery in the frame or shape whose number MainActivity passes as "frame_number" (frames
 * 1-12, shapes 13-24), recolours the frame, and Next hands a new PNG of the framed photo, written under
 * PicFramesUtils.TEMP_PATH, to ShareActivity, which deletes it after reading.
 */
public class FramesActivity extends Activity implements ImagePickerCallback {

	/**
	 * Indexed by frame number minus one; with 24 entries the valid numbers run from 1 to 24, which
	 * onCreate checks against MASKS.length.
	 */
	private static final int[] MASKS = { R.drawable.frames_mask_1, R.drawable.frames_mask_2,
			R.drawable.frames_mask_3, R.drawable.frames_mask_4, R.drawable.frames_mask_5, R.drawable.frames_mask_6,
			R.drawable.frames_mask_7, R.drawable.frames_mask_8, R.drawable.frames_mask_9, R.drawable.frames_mask_10,
			R.drawable.frames_mask_11, R.drawable.frames_mask_12, R.drawable.frames_mask_13,
			R.drawable.frames_mask_14, R.drawable.frames_mask_15, R.drawable.frames_mask_16,
			R.drawable.frames_mask_17, R.drawable.frames_mask_18, R.drawable.frames_mask_19,
			R.drawable.frames_mask_20, R.drawable.frames_mask_21, R.drawable.frames_mask_22,
			R.drawable.frames_mask_23, R.drawable.frames_mask_24 };

	public View mContainer, mNext;
	public MaskFrameLayout mMaskFrame;
	public MyScrollView mScrollView;
	public ImageView mPhoto;
	public ImagePicker mImagePicker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives -1, which fails the range check below, so the screen shows a toast
		// and closes.
		int frameNo = getIntent().getIntExtra("frame_number", -1);
		if (frameNo < 1 || frameNo > MASKS.length) {
			PicFramesUtils.showToast(this, getString(R.string.frames_no_frame));
			finish();
			return;
		}
		setContentView(R.layout.activity_frames);
		mContainer = findViewById(R.id.frames_container);
		// A square of screen width, so the framed picture fits the share screen unscaled.
		mContainer.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
		mMaskFrame = (MaskFrameLayout) findViewById(R.id.frames_mask);
		mMaskFrame.setPatternForBorder(getResources().getDrawable(MASKS[frameNo - 1]));
		mScrollView = (MyScrollView) findViewById(R.id.frames_scroll);
		mPhoto = (ImageView) findViewById(R.id.frames_photo);
		mNext = findViewById(R.id.frames_next);

		mImagePicker = new ImagePicker(this);
		mImagePicker.shouldGenerateMetadata(false);
		mImagePicker.shouldGenerateThumbnails(false);
		mImagePicker.setImagePickerCallback(this);
		// After a recreation such as a rotation, the picker is not opened again.
		if (savedInstanceState == null) {
			mImagePicker.pickImage();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also runs on return from ShareActivity, turning Next and scrolling back on after
		// clickNext turned them off.
		enableControls();
	}

	// Next stays off until a photo is in the frame, and while a picture is being handed on.
	private void enableControls() {
		mScrollView.setScrolling(true);
		// Next is enabled exactly when mPhoto holds a drawable.
		PicFramesUtils.enableDisableView(mNext, mPhoto.getDrawable() != null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick from the device goes to the picker library, which reports back
		// through onImagesChosen or onError.
		if (requestCode == Picker.PICK_IMAGE_DEVICE && resultCode == RESULT_OK) {
			mImagePicker.submit(data);
		}
	}

	@Override
	public void onImagesChosen(List<ChosenImage> images) {
		// Only the first chosen image is used.
		String path = images.get(0).getOriginalPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills outWidth and outHeight without decoding any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Halves the decoded size while it stays at least the frame width.
		int width = getResources().getDisplayMetrics().widthPixels;
		options.inSampleSize = 1;
		// Example: screen 1080 wide, photo 4000 wide: 4000/2 = 2000 ≥ 1080 gives 2, then 4000/4 =
		// 1000 < 1080 stops, so the photo decodes 2000 wide; a photo narrower than twice the
		// screen keeps 1.
		while (options.outWidth / (options.inSampleSize * 2) >= width) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap photo = BitmapFactory.decodeFile(path, options);
		// Null when the file cannot be read as an image; the toast is shown and any earlier photo
		// stays in the frame.
		if (photo == null) {
			onError(getString(R.string.frames_no_photo));
			return;
		}
		mPhoto.setImageBitmap(photo);
		enableControls();
	}

	@Override
	public void onError(String message) {
		PicFramesUtils.showToast(this, message);
	}

	public void clickPhoto(View v) {
		mImagePicker.pickImage();
	}

	// A swatch without a colour restores the frame's own colours.
	public void clickColor(View v) {
		mMaskFrame.setmColor(v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : 0);
		mMaskFrame.applyColor();
	}

	public void clickNext(View v) {
		// Next and scrolling are turned off so that a second tap or a scroll cannot change the
		// picture while it is drawn and written.
		PicFramesUtils.enableDisableView(mNext, false);
		mScrollView.setScrolling(false);
		// The container was made a square of screen width in onCreate, so the PNG is width by
		// width pixels.
		Bitmap framed = Bitmap.createBitmap(mContainer.getWidth(), mContainer.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws the mask, the scrolled photo and the chosen colour exactly as they appear on
		// screen.
		mContainer.draw(new Canvas(framed));
		// A random name gives each tap on Next its own file.
		File file = new File(PicFramesUtils.TEMP_PATH, UUID.randomUUID() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			framed.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// On a write failure the message is shown and the controls are turned back on so the
			// user can try again.
			onError(e.getMessage());
			enableControls();
			return;
		}
		// This activity stays below ShareActivity, so going back resumes it with onResume.
		startActivity(new Intent(this, ShareActivity.class).setData(Uri.fromFile(file)));
	}
}
