/*
 * Shows a loading dialog with one message line that outside touches do not close. Callers get it
 * only through create and then set its text.
 */
package com.lannolor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lannolor.android.R;

/**
 * 加载框: a spinner over one line of text.
 */
public class LoadingDialog extends Dialog {
    private TextView messageText;

    /**
     * Private, so create is the one way to build the dialog.
     */
    private LoadingDialog(Context context) {
        super(context, R.style.custom_dialog_new);
        setContentView(R.layout.dialog_loading);
        messageText = (TextView) findViewById(R.id.loading_message);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }
}
