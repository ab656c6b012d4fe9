package com.lannolor.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.Response;

import java.util.List;

/**
 * UI helpers of the manager generation (the screens that get an api.Response); where UiUtils
 * already does the same thing it is used.
 */
public final class AppUtils {

    public static Dialog createLoadingDialog(Context context) {
        // The dialog comes from UiUtils.showLoadingDialog, so it looks and behaves as it does on
        // the other screens.
        return UiUtils.showLoadingDialog(context);
    }

    /**
     * Shows the server's message of a failed response.
     */
    public static void handleErrorResponse(Context context, Response response) {
        // The server's message is shown unchanged, so its wording is what the user reads.
        showToast(context, response.getMessage());
    }

    /**
     * resId must name a string resource.
     */
    public static Dialog showToast(Context context, int resId) {
        return showToast(context, context.getString(resId));
    }

    /**
     * Shows the text in a small centred dialog that closes itself after one second; the dialog is
     * returned so a caller can close it earlier.
     */
    public static Dialog showToast(Context context, String text) {
        final Dialog dialog = createCustomDialog(context, text, true);
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1000);
        return dialog;
    }

    /**
     * Shows the text in a small centred dialog that stays until it is closed (by a touch outside
     * only when cancelable).
     */
    public static Dialog createCustomDialog(Context context, String text, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.custom_dialog_new);
        dialog.setContentView(R.layout.dialog_txt_layout);
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_text);
        textView.setText(text);
        dialog.setCanceledOnTouchOutside(cancelable);
        showCentered(dialog);
        return dialog;
    }

    /**
     * Shows one image (e.g. the sign-in or reward success picture) in a dialog that a touch
     * outside closes.
     */
    public static Dialog createCustomBgDialog(Context context, int resId) {
        Dialog dialog = new Dialog(context, R.style.custom_dialog_new);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        dialog.setContentView(imageView);
        dialog.setCanceledOnTouchOutside(true);
        showCentered(dialog);
        return dialog;
    }

    /**
     * Gravity and WRAP_CONTENT sizes are set before show(), so the dialog opens centred and only
     * as large as its content.
     */
    private static void showCentered(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Pushes the edited parameters to the window, because the changed fields alone do not
        // update it.
        dialog.onWindowAttributesChanged(lp);
        dialog.show();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5
        // = 5, not 4.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Hides the keyboard unless the touch at (x, y) falls inside one of the given views.
     */
    public static void checkNeedHideSoftInput(Activity activity, int x, int y, List<View> views) {
        UiUtils.hideKeyboardOnTouchOutside(activity, x, y, views);
    }

    /**
     * Splits a coupon's use condition at "|" into its lines.
     */
    public static String[] initSplit(String text) {
        return UiUtils.splitByPipe(text);
    }

    public static String initString(String text) {
        return UiUtils.nullToEmpty(text);
    }
}
