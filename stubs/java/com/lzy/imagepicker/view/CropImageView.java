// Small working replacement for ImagePicker (com.lzy.imagepicker), not served by the registry:
// only the members this app calls. This app names only the crop frame shapes.
package com.lzy.imagepicker.view;

/**
 * Unlike ImagePicker's, this class is no image view; it only holds Style.
 */
public class CropImageView {

    /** Shape of the crop frame. */
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
