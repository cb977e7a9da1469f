package com.evnonex.instapicframe;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

/**
 * Host fidelity, named in robolectric.properties: Robolectric's own shadow of MediaStore.Images.Media answers
 * getBitmap with a blank 100x100 bitmap whatever the Uri. This empty shadow takes its place, so the platform's own
 * code runs and decodes the picture (ShareActivity reads the framed picture that way).
 */
@Implements(MediaStore.Images.Media.class)
public class RealImagesMedia {
}
