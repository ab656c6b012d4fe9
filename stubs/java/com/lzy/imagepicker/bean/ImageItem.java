// Small working replacement for ImagePicker (com.lzy.imagepicker), not served by the registry:
// only the members this app calls. One image on the device, by its file path; the picker returns
// a list of these.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * No equals here, so items compare by identity, unlike the library's ImageItem, which counts the
 * same path and time as equal.
 */
public class ImageItem implements Serializable {

    /** Absolute path of the image file; null for an item that stands for no image. */
    public String path;
}
