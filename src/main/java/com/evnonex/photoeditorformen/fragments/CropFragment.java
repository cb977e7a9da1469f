/*
 * Runs a crop screen: it loads an image from the "srcUri" argument into a crop view, lets the user
 * pick an aspect ratio from a row of labels, then crops and saves the result and reports it to a
 * listener. onCreateView binds the views. onViewCreated wires one shared click listener and starts
 * loading the image. A tap on a ratio label highlights that label and changes the crop mode. The
 * done button shows a progress dialog and starts an asynchronous crop, and mCropCallback saves the
 * bitmap and either delivers the path or cancels. Every exit (done, cancel, back key, load or crop
 * failure) notifies the listener if one is set and then removes the fragment through the
 * activity's fragment manager.
 */
package com.evnonex.photoeditorformen.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.util.Logger;
import com.isseiaoki.simplecropview.util.Utils;
import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropFragment extends FileFragment {

  /**
   * Request codes checked in onActivityResult: a plain pick uses the returned data URI directly,
   * while a storage-access pick goes through Utils.ensureUriPermission first.
   */
  public static final int REQUEST_PICK_IMAGE = 10011;
  public static final int REQUEST_SAF_PICK_IMAGE = 10012;
  public static final int LAYOUT_ID = R.layout.fragment_crop;
  /**
   * Tag shared by showProgress and dismissProgress; the dismiss lookup only finds the dialog if
   * both use the same tag.
   */
  public static final String PROGRESS_DIALOG = "ProgressDialog";
  /**
   * Bundle keys written in onSaveInstanceState and read back in onViewCreated.
   */
  public static final String KEY_FRAME_RECT = "FrameRect";
  public static final String KEY_SOURCE_URI = "SourceUri";

  /**
   * Bound in onCreateView; the click handlers, callbacks and state saving all read it, so they
   * rely on the view already being created.
   */
  public CropImageView mCropView;

  public TextView txtCropOriginal, txtCrop1_1, txtCrop2_1, txtCrop2_3,
      txtCrop3_4, txtCrop4_3, txtCrop4_5, txtCrop9_16, txtCrop16_9;
  public ImageView saveCrop, cancelCrop;

  /**
   * May be null; every call on it is guarded by a null check.
   */
  public EffectsClickListner listner;
  /**
   * Passed to createNewUri by createSaveUri, where it decides both the file extension and the MIME
   * subtype.
   */
  public Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
  /**
   * Initial crop frame handed to load(); null leaves the frame choice to the crop view, and it is
   * reset to null whenever a new image is picked.
   */
  public RectF mFrameRect = null;
  public Uri mSourceUri = null;

  /**
   * Each ative* method follows the same pattern: the one chosen label gets activeColor for both
   * its text and its icon, and the other eight labels get the inactive text and icon colours, so
   * only one label is highlighted at a time.
   */
  private void ativeCrop2_1() {
    setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_1, activeColor, activeColor);
    setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
  }

  private void ativeCrop2_3() {
    setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_3, activeColor, activeColor);
    setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
  }

  private void ativeCrop3_4() {
    setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop3_4, activeColor, activeColor);
  }

  private void ativeCrop4_3() {
    setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_3, activeColor, activeColor);
    setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
  }

  private void ativeCrop4_5() {
    setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_5, activeColor, activeColor);
    setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
  }

  private void ativeCrop9_16() {
    setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop9_16, activeColor, activeColor);
    setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
  }

  private void ativeCrop16_9() {
    setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop16_9, activeColor, activeColor);
    setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
  }

  /**
   * Highlights the label that btnListener pairs with CropMode.FIT_IMAGE, which fits the frame to
   * the image itself.
   */
  private void activeOriginal() {
    setCompoundDrawableColor(txtCropOriginal, activeColor, activeColor);
    setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
  }

  private void ativeCrop1_1() {
    setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop1_1, activeColor, activeColor);
    setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
  }

  /**
   * One listener serves all eleven views and dispatches on the view id. For a ratio label, the
   * label is highlighted first and the crop view is then switched. The 4:5, 2:1 and 2:3 labels go
   * through setCustomRatio with width and height (for example 4 and 5), while the others use a
   * named CropMode.
   */
  public final View.OnClickListener btnListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.img_crop_done) {
        // Disabled before the crop starts so a second tap cannot launch another crop while one is
        // running; mCropCallback turns it back on when the crop succeeds or fails.
        saveCrop.setEnabled(false);
        cropImage();
      } else if (id == R.id.img_crop_clear) {
        removeFragment();
      } else if (id == R.id.text_crop_original) {
        activeOriginal();
        mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
      } else if (id == R.id.text_crop_1_1) {
        ativeCrop1_1();
        mCropView.setCropMode(CropImageView.CropMode.SQUARE);
      } else if (id == R.id.text_crop_4_5) {
        ativeCrop4_5();
        mCropView.setCustomRatio(4, 5);
      } else if (id == R.id.text_crop_4_3) {
        ativeCrop4_3();
        mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
      } else if (id == R.id.text_crop_2_1) {
        ativeCrop2_1();
        mCropView.setCustomRatio(2, 1);
      } else if (id == R.id.text_crop_2_3) {
        ativeCrop2_3();
        mCropView.setCustomRatio(2, 3);
      } else if (id == R.id.text_crop_16_9) {
        ativeCrop16_9();
        mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
      } else if (id == R.id.text_crop_9_16) {
        ativeCrop9_16();
        mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
      } else if (id == R.id.text_crop_3_4) {
        ativeCrop3_4();
        mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
      }
    }
  };

  /**
   * onSuccess needs no action because the image is already shown; a load failure closes the screen
   * through the cancel path and shows a short toast.
   */
  public final LoadCallback mLoadCallback = new LoadCallback() {
    @Override public void onSuccess() {
    }

    @Override public void onError(Throwable e) {
      removeFragment();
      Toast.makeText(getActivity(), "unable to load crop", Toast.LENGTH_SHORT)
          .show();
    }
  };

  /**
   * Receives the cropped bitmap when the asynchronous crop ends and saves it with quality 100
   * under the AppUtils.CROP argument.
   */
  public final CropCallback mCropCallback = new CropCallback() {
    @Override public void onSuccess(Bitmap cropped) {
      try {
        String path =
            saveImageToSdcard(getActivity(), AppUtils.CROP, 100, cropped);
        // The progress dialog is dismissed and the button re-enabled before setResult, because
        // setResult removes this fragment. A null path means nothing was saved: that is a cancel.
        dismissProgress();
        saveCrop.setEnabled(true);
        if (path != null) {
          setResult(path);
        } else {
          removeFragment();
        }
      } catch (Exception e) {
        e.printStackTrace();
        dismissProgress();
        removeFragment();
      }
    }

    // A failed crop clears the dialog, re-enables the button and closes the screen as a cancel.
    @Override public void onError(Throwable e) {
      dismissProgress();
      saveCrop.setEnabled(true);
      removeFragment();
    }
  };

  /**
   * Cancel exit: tells the listener onEffectCancel, then removes this fragment. It needs the
   * fragment to still be attached, because getActivity() is dereferenced.
   */
  private void removeFragment() {

    if (listner != null) {
      listner.onEffectCancel();
    }
    getActivity().getSupportFragmentManager()
        .beginTransaction()
        .remove(this).commit();
  }

  /**
   * Must run after onCreateView has bound the views, which is why onViewCreated calls it.
   */
  private void setClickListeners(){
    saveCrop.setOnClickListener(btnListener);
    cancelCrop.setOnClickListener(btnListener);

    txtCropOriginal.setOnClickListener(btnListener);
    txtCrop1_1.setOnClickListener(btnListener);
    txtCrop4_5.setOnClickListener(btnListener);
    txtCrop4_3.setOnClickListener(btnListener);
    txtCrop2_1.setOnClickListener(btnListener);
    txtCrop2_3.setOnClickListener(btnListener);
    txtCrop16_9.setOnClickListener(btnListener);
    txtCrop9_16.setOnClickListener(btnListener);
    txtCrop3_4.setOnClickListener(btnListener);
  }

  /**
   * Success exit, the counterpart of removeFragment: the listener receives the saved file path
   * through onEffectApplied before the fragment removes itself.
   */
  private void setResult(String path) {


    if(listner != null){
      listner.onEffectApplied(path);
    }
    getActivity().getSupportFragmentManager()
        .beginTransaction()
        .remove(this).commit();
  }

  /**
   * Host callback: each closing path shown calls one of these two methods before the fragment is
   * removed, applied with a path on success and cancel otherwise.
   */
  public interface EffectsClickListner {
    void onEffectApplied(String path);

    void onEffectCancel();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps fields such as mSourceUri and listner on the same object when
    // the activity is recreated.
    setRetainInstance(true);
  }

  /**
   * Creates a new MediaStore entry for the current mCompressFormat; with the default JPEG format
   * the file name ends in ".jpeg".
   */
  public Uri createSaveUri() {
    return createNewUri(getContext(), mCompressFormat);
  }

  /**
   * The dialog is shown before the crop starts because crop(...).execute runs asynchronously;
   * mCropCallback dismisses the dialog when it finishes.
   */
  public void cropImage() {
    showProgress();
    mCropView.crop(mSourceUri).execute(mCropCallback);
  }

  public void dismissProgress() {
    // Returns without touching the dialog when the fragment is not resumed or has no fragment
    // manager.
    if (!isResumed()) return;

    FragmentManager fm = getFragmentManager();
    if (fm == null) {
      return;
    }
    ProgressDialogFragment f = (ProgressDialogFragment) fm.findFragmentByTag(PROGRESS_DIALOG);
    if (f != null) {
      // commitAllowingStateLoss lets the removal go ahead even after the state has been saved,
      // instead of throwing.
      getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results and unknown request codes return early, so mSourceUri is only replaced by
    // a successful pick; the frame is cleared so the new image starts with the default frame.
    if (resultCode != Activity.RESULT_OK) return;
    mFrameRect = null;
    switch (requestCode) {
      case REQUEST_PICK_IMAGE:
        mSourceUri = data.getData();
        break;
      case REQUEST_SAF_PICK_IMAGE:
        mSourceUri = Utils.ensureUriPermission(getContext(), data);
        break;
      default:
        return;
    }
    // Same load chain as onViewCreated: the new source, the cleared frame, thumbnail mode, and
    // mLoadCallback for errors.
    mCropView.load(mSourceUri)
        .initialFrameRect(mFrameRect)
        .useThumbnail(true)
        .execute(mLoadCallback);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // Inflated with no parent and attachToRoot false; the fragment manager attaches the returned
    // view itself.
    View v = inflater.inflate(LAYOUT_ID, null, false);

    mCropView = (CropImageView) v.findViewById(R.id.cropImageView);
    txtCropOriginal = (TextView) v.findViewById(R.id.text_crop_original);
    txtCrop1_1 = (TextView) v.findViewById(R.id.text_crop_1_1);
    txtCrop2_1 = (TextView) v.findViewById(R.id.text_crop_2_1);
    txtCrop2_3 = (TextView) v.findViewById(R.id.text_crop_2_3);
    txtCrop4_3 = (TextView) v.findViewById(R.id.text_crop_4_3);
    txtCrop4_5 = (TextView) v.findViewById(R.id.text_crop_4_5);
    txtCrop16_9 = (TextView) v.findViewById(R.id.text_crop_16_9);
    txtCrop9_16 = (TextView) v.findViewById(R.id.text_crop_9_16);
    txtCrop3_4 = (TextView) v.findViewById(R.id.text_crop_3_4);
    saveCrop = (ImageView) v.findViewById(R.id.img_crop_done);
    cancelCrop = (ImageView) v.findViewById(R.id.img_crop_clear);

    return v;
  }

  @Override public void onResume() {
    super.onResume();
    // The view has to be focusable and focused to receive key events, otherwise the back-key
    // listener below never fires.
    getView().setFocusableInTouchMode(true);
    getView().requestFocus();
    getView().setOnKeyListener((v, keyCode, event) -> {

      // Only ACTION_UP is handled, so one back press, which delivers both down and up events,
      // cancels once; returning true consumes the key so the activity does not also handle it.
      if (event.getAction() == KeyEvent.ACTION_UP
          && keyCode == KeyEvent.KEYCODE_BACK) {
        if (listner != null) {
          listner.onEffectCancel();
        }
        getActivity().getSupportFragmentManager()
            .beginTransaction()
            .remove(this).commit();
        return true;
      } else {
        return false;
      }
    });
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores the crop rect and source URI so a recreated view can restore them from the bundle.
    outState.putParcelable(KEY_FRAME_RECT, mCropView.getActualCropRect());
    outState.putParcelable(KEY_SOURCE_URI, mCropView.getSourceUri());
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setClickListeners();

    mCropView.setDebug(true);

    // Restores the saved frame so the reloaded image reopens with the same crop area.
    if (savedInstanceState != null) {
      mFrameRect = savedInstanceState.getParcelable(KEY_FRAME_RECT);
      mSourceUri = savedInstanceState.getParcelable(KEY_SOURCE_URI);
    }

    // The source always comes from the "srcUri" string argument, so the fragment must be created
    // with that argument set.
    mSourceUri = Uri.parse(getArguments().getString("srcUri"));
    if (mSourceUri == null) {
      removeFragment();
    }
    // Starts the asynchronous load; a failure reaches mLoadCallback.onError, which closes the
    // screen.
    mCropView.load(mSourceUri)
        .initialFrameRect(mFrameRect)
        .useThumbnail(true)
        .execute(mLoadCallback);

    mCropView.setDebug(false);

    // The screen opens with no ratio label highlighted until the user taps one.
    deSelectAll();
  }

  /**
   * Resets all nine ratio labels to the inactive text and icon colours.
   */
  private void deSelectAll() {
    setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
    setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
  }

  public void setOnEfectClickListner(EffectsClickListner listner) {
    this.listner = listner;
  }

  /**
   * Adds the dialog as a tagged fragment so dismissProgress can find it later;
   * commitAllowingStateLoss avoids an exception if the state is already saved.
   */
  public void showProgress() {
    ProgressDialogFragment f = ProgressDialogFragment.getInstance();
    getFragmentManager().beginTransaction()
        .add(f, PROGRESS_DIALOG)
        .commitAllowingStateLoss();
  }

  /**
   * Builds a file name from the current time and inserts a matching row into external MediaStore
   * images, returning the row URI. The title follows the pattern yyyyMMdd_HHmmss, and for JPEG the
   * name becomes "scv" + title + ".jpeg".
   */
  public static Uri createNewUri(Context context, Bitmap.CompressFormat format) {
    long currentTimeMillis = System.currentTimeMillis();
    Date today = new Date(currentTimeMillis);
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    String title = dateFormat.format(today);
    String dirPath = getDirPath();
    String fileName = "scv" + title + "." + getMimeType(format);
    String path = dirPath + "/" + fileName;
    File file = new File(path);
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.TITLE, title);
    values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + getMimeType(format));
    values.put(MediaStore.Images.ImageColumns.DATA, path);
    // MediaStore date columns hold seconds, so the milliseconds are divided by 1000; for example,
    // 1234567 ms becomes 1234 s.
    long dateSeconds = currentTimeMillis / 1000;
    values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateSeconds);
    values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateSeconds);
    // SIZE is only set when a file already exists at that path.
    if (file.exists()) {
      values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
    }
    // ContentResolver.insert returns the URI of the new row, or null if the insert fails, and that
    // value is returned as is.
    Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    Logger.i("SaveUri = " + uri);
    return uri;
  }

  /**
   * Returns the "simplecropview" folder under external storage, creating it if needed, or "" when
   * storage or the folder is not writable; with "" the path in createNewUri becomes "/" +
   * fileName.
   */
  public static String getDirPath() {
    String dirPath = "";
    File imageDir = null;
    File extStorageDir = Environment.getExternalStorageDirectory();
    if (extStorageDir.canWrite()) {
      imageDir = new File(extStorageDir.getPath() + "/simplecropview");
    }
    if (imageDir != null) {
      if (!imageDir.exists()) {
        imageDir.mkdirs();
      }
      if (imageDir.canWrite()) {
        dirPath = imageDir.getPath();
      }
    }
    return dirPath;
  }

  /**
   * Maps JPEG to "jpeg" and PNG or any other format to "png"; createNewUri uses the result both as
   * the file extension and as the subtype in "image/...".
   */
  public static String getMimeType(Bitmap.CompressFormat format) {
    Logger.i("getMimeType CompressFormat = " + format);
    switch (format) {
      case JPEG:
        return "jpeg";
      case PNG:
      default:
        return "png";
    }
  }

  /**
   * Sets the label's text colour and tints every compound drawable it has, left, top, right and
   * bottom, skipping null slots. SRC_IN keeps each icon's shape and alpha but fills it with
   * drawableColor.
   */
  private void setCompoundDrawableColor(TextView v, int textcolor, int drawableColor) {
    v.setTextColor(textcolor);
    for (Drawable drawable : v.getCompoundDrawables()) {
      if (drawable != null) {
        drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
      }
    }
  }
}
