package com.lannolor.android.api;

import java.util.List;

/**
 * A dialog that a web page asks the app to show (ModalParser); the pressed button's value goes back
 * to the page with modalId. TipsDialog reads the text as getContent and the type ("0", "1", "2")
 * as getIconType. hideClose is not in the parsed reply, so the close button always shows.
 */
public class Modal {

    private String modalId;
    private String title;
    private String text;
    private String type;
    /**
     * No setter exists, so hideClose is 0 in every instance.
     */
    private int hideClose;
    private List<ModalButton> buttons;

    public String getModalId() {
        return modalId;
    }

    public void setModalId(String modalId) {
        this.modalId = modalId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the text field; there is no getText, so this getter's name differs from setText.
     */
    public String getContent() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the type string ("0", "1" or "2"), not a number; compare it with equals.
     */
    public String getIconType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getHideClose() {
        return hideClose;
    }

    /**
     * Null until setButtons runs; check before iterating.
     */
    public List<ModalButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<ModalButton> buttons) {
        this.buttons = buttons;
    }

    /**
     * One button of the dialog: its label and the value sent back when pressed.
     */
    public static class ModalButton {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
