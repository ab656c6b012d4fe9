package com.lannolor.android.api;

import java.io.Serializable;

/**
 * Label shown on a product row (text tag or image tag, chosen by tagType).
 */
public class Tag implements Serializable {

    /**
     * Serializable, so a Tag can travel in a Bundle or Intent extra. Every field must stay a
     * serializable type; the current ones are String and int.
     */
    private String tagName;
    /** Colour name of the text tag, e.g. "red" or "orange". */
    private String tagColor;
    private String tagDescription;
    private String tagImg;
    /**
     * tagType decides whether the row draws tagName with tagColor or loads tagImg. Keep the parser
     * and the row in step on its values.
     */
    private int tagType;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public void setTagDescription(String tagDescription) {
        this.tagDescription = tagDescription;
    }

    public String getTagImg() {
        return tagImg;
    }

    public void setTagImg(String tagImg) {
        this.tagImg = tagImg;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }
}
