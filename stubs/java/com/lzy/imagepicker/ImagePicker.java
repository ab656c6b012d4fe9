// Small working replacement for ImagePicker (com.lzy.imagepicker), not served by the registry:
// only the members this app calls. Holds the picker's settings for ImageGridActivity, the screen
// that lists the device's images and returns the chosen ones.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {

    /** Result code of ImageGridActivity when images were chosen. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** Extra holding the chosen images, an ArrayList of ImageItem. */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    private int selectLimit = 9;
    private boolean showCamera = true;
    // The crop settings are kept as given. The picker here always picks several images, and a
    // crop step belongs to picking a single one, so none of them changes what it returns.
    private boolean crop;
    private boolean saveRectangle;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth;
    private int focusHeight;
    private int outPutX;
    private int outPutY;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    /** How many images one pick may return. */
    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /** Whether the grid starts with a tile that takes a photo. */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }
}
