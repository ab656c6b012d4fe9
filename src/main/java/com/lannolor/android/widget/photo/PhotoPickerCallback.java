package com.lannolor.android.widget.photo;

import java.io.File;

/**
 * Receives the picture PhotoPicker.handleResult made from the camera or gallery result.
 */
public interface PhotoPickerCallback {

    void onPicked(File file);
}
