package com.lannolor.android.api;

/**
 * A code/name pair (CodeNameParser): label is the code sent back, description the text shown.
 */
public class LabelValue {

    /**
     * Send label back to the server and show description; swapping them puts codes on screen.
     */
    private String label;
    private String description;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
