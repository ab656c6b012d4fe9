/*
 * Shared UI helpers: a loading dialog, error results, the app version name, string helpers,
 * keyboard hiding and small custom dialogs. Both showToast overloads use text dialogs in place of
 * toasts. Each shows one message in dialog_txt_layout, centred and wrapping its content, and
 * dismisses itself one second later through a Handler. showChoseDialog instead stays open until
 * one of its two buttons is pressed; a confirm press reaches the OnChoseListener before the dialog
 * closes.
 */
package com.lannolor.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.dialog.LoadingDialog;

import java.util.List;

/**
 * UI帮助类.
 */

public final class UiUtils {
    /**
     * Returns the dialog unshown, with the loading message set and back-press cancelling turned
     * off. The caller must show and dismiss it.
     */
    public static Dialog showLoadingDialog(Context context) {
        String msg = context.getResources().getString(R.string.loading);
        LoadingDialog dialog = LoadingDialog.create(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Builds an ApiResult with status "error" whose code holds the text of the given string
     * resource, not the resource id.
     */
    public static ApiResult newErrorInfo(int resId) {
        ApiResult errorInfo = new ApiResult();
        errorInfo.setCode(DdApplication.getInstance().getResources().getString(resId));
        errorInfo.setStatus("error");
        return errorInfo;
    }

    public static String getAppVersionName() {
        Context context = DdApplication.getInstance();
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        String versionName = "";
        try {
            // If the package cannot be found, the empty string set above is returned.
            versionName = pm.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String[] splitByPipe(String string) {
        String[] list = null;
        if (string != null) {
            // The pipe is escaped because split takes a regex; "a|b|c" gives three parts. A null
            // input gives null. Trailing empty parts are dropped, so "a||" gives just "a".
            list = string.split("\\|");
        }
        return list;
    }

    public static String nullToEmpty(String text) {
        if (text == null) {
            return "";
        } else {
            return text;
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden for the whole window
        // whichever view has focus.
        IBinder token = context.getWindow().peekDecorView().getWindowToken();
        imm.hideSoftInputFromWindow(token, 0);
    }

    /**
     * Hides the keyboard unless the point x, y falls within the visible bounds of a shown view in
     * excepts. The point must be in the same coordinate space as getGlobalVisibleRect. Before
     * hiding, focus is cleared from every view in excepts. An empty list always hides the
     * keyboard.
     */
    public static void hideKeyboardOnTouchOutside(Activity activity, int x, int y, List<View> excepts) {
        boolean canHideKeyboard = true;
        Rect rect = new Rect();
        for (View view : excepts) {
            // Hidden views are skipped, so they never keep the keyboard open.
            if (view.isShown()) {
                view.getGlobalVisibleRect(rect);
                if (rect.contains(x, y)) {
                    canHideKeyboard = false;
                }
                if (!canHideKeyboard) {
                    break;
                }
            }
        }
        if (canHideKeyboard) {
            for (View view : excepts) {
                view.clearFocus();
            }
            hideKeyboard(activity);
        }
    }

    /* Toasts*/
    public static void showToast(Context context, int info) {
        showTextDialog(context, info, false);
    }

    /* Dialogs*/
    public static void showTextDialog(Context context, int resId, boolean longTime) {
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_new);
        // 自定义布局
        dialog.setContentView(R.layout.dialog_txt_layout);

        TextView textView = (TextView) dialog.findViewById(R.id.dialog_text);
        textView.setText(resId);
        //   点击Dialog外部不可取消
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        //    默认介入对话框中间
        dialogWindow.setGravity(Gravity.CENTER);

        //设置尺寸
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Pushes the changed size attributes to the window, so width and height wrap the content.
        dialog.onWindowAttributesChanged(lp);

        dialog.show();

        if (dialog.isShowing()) {
            // The Handler binds to the calling thread's Looper, so this must run on a thread that
            // has one, normally the UI thread.
            Handler mHandler = new Handler();
            Runnable mDlgDismiss = new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            };
            // Dismisses after 1000 ms. If the dialog is already closed, dismiss does nothing.
            mHandler.postDelayed(mDlgDismiss, 1000);
        }

    }

    public static void showApiError(Context context, ApiResult errorInfo) {
        // Shows the result's code field, which for newErrorInfo results is the message text.
        showToast(context, errorInfo.getCode());
    }

    /* *
    * 显示文字提示
    *
    * @param text textDescription
    */
    public static void showToast(Context context, String text) {
        showTextDialog(context, text, false);
    }

    public static void showChoseDialog(Context context, String title, String messageText, String cancelText, String confirmText, final OnChoseListener listener) {
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_new);
        // 自定义布局
        dialog.setContentView(R.layout.dialog_chose_layout);

        ((TextView) dialog.findViewById(R.id.chose_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.chose_message)).setText(messageText);
        ((TextView) dialog.findViewById(R.id.chose_cancel)).setText(cancelText);
        ((TextView) dialog.findViewById(R.id.chose_confirm)).setText(confirmText);
        dialog.findViewById(R.id.chose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.chose_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, and the dialog still closes.
                if (listener != null) {
                    listener.onConfirm(v);
                }
                dialog.dismiss();
            }
        });
        //   点击Dialog外部不可取消
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        //    默认介入对话框中间
        dialogWindow.setGravity(Gravity.CENTER);

        //设置尺寸
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog.onWindowAttributesChanged(lp);

        dialog.show();
    }

    public interface OnChoseListener {
        void onConfirm(View view);
    }

    /**
     * Unlike the resource-id version, this dialog can also be closed early by touching outside it.
     */
    public static void showTextDialog(Context context, String text, boolean longTime) {
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_new);
        // 自定义布局
        dialog.setContentView(R.layout.dialog_txt_layout);

        TextView textView = (TextView) dialog.findViewById(R.id.dialog_text);
        textView.setText(text);
        //   若点击Dialog的边框范围可以取消Dialog
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        //    默认介入对话框中间
        dialogWindow.setGravity(Gravity.CENTER);

        //设置尺寸
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog.onWindowAttributesChanged(lp);

        dialog.show();
        if (dialog.isShowing()) {
            final Handler mHandler = new Handler();
            Runnable mDlgDismiss = new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            };
            // Same one-second auto-dismiss as the resource-id version, on the calling thread's
            // Looper.
            mHandler.postDelayed(mDlgDismiss, 1000);
        }
    }
}
