package com.lannolor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lannolor.android.R;

/**
 * 支付密码框: holds the password view the caller builds (its listener gets the six digits or the
 * cancel) at the bottom of the screen. Only that view closes it, so back and outside touches are
 * ignored.
 */
public class PayDialog extends Dialog {

    public PayDialog(Context context, View contentView) {
        super(context, R.style.custom_animation_dialog);
        setContentView(contentView);
        Window window = getWindow();
        // Full width and content height, anchored to the bottom edge. The window is sized after
        // setContentView.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // Blocks both back and outside touches. The content view's listener must call dismiss for
        // the six digits and for cancel alike, or the dialog cannot be closed.
        setCancelable(false);
    }
}
