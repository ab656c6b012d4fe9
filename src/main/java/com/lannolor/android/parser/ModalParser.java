/*
 * Builds a Modal dialog from JSON, reading its id, title, text and type as strings and passing the
 * "buttons" array to parseModalButtons, which creates one ModalButton per element with its text
 * and value. Unlike the other parsers here, button elements are read with getJSONObject, so a
 * non-object element throws JSONException instead of yielding null.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.Modal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹窗数据解析
 */
public class ModalParser {

    public static Modal parseModal(JSONObject json) throws JSONException {
        Modal modal = new Modal();
        modal.setModalId(json.optString("modalId"));
        modal.setTitle(json.optString("title"));
        modal.setText(json.optString("text"));
        modal.setType(json.optString("type"));
        // A missing "buttons" key gives null from optJSONArray, and parseModalButtons turns that
        // into an empty list.
        modal.setButtons(parseModalButtons(json.optJSONArray("buttons")));
        return modal;
    }

    public static List<Modal.ModalButton> parseModalButtons(JSONArray jsonArray) throws JSONException {
        List<Modal.ModalButton> buttons = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Modal.ModalButton button = new Modal.ModalButton();
                // getJSONObject is the call that can throw, which is why both methods declare
                // JSONException.
                JSONObject jb = jsonArray.getJSONObject(i);
                button.setText(jb.optString("text"));
                button.setValue(jb.optString("value"));
                buttons.add(button);
            }
        }
        return buttons;
    }

}
