package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.util.UiUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the app's screens. A screen either calls setContentView itself in onCreate, or returns
 * its layout from getLayoutId() and lets onCreate set it (0, the default, sets nothing).
 * setStatusBarTranslucent() returning true draws the screen under a translucent status bar.
 */
public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Message dialogs the screens keep so that a delayed dismiss or onDestroy can reach them.
     */
    protected Dialog dialog;
    /**
     * Filled by showLoadingDialog and only on first use; null until then.
     */
    protected Dialog loadingDialog;
    protected Dialog successDialog;

    /**
     * 布局id, 0 表示子类自己调用 setContentView
     */
    public int getLayoutId() {
        // Override to return a layout id, and onCreate sets it; 0 leaves setContentView to the
        // subclass.
        return 0;
    }

    /**
     * 是否使用透明状态栏
     */
    public boolean setStatusBarTranslucent() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is added before setContentView, so the layout is placed under the translucent
        // bar.
        if (setStatusBarTranslucent()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    /**
     * Builds a centred, wrap-content dialog holding one line of text. It does not close on an
     * outside touch; the caller shows it and dismisses it.
     */
    public Dialog showTextDialog(Context context, String text) {
        Dialog textDialog = new Dialog(context, R.style.custom_dialog_new);
        textDialog.setContentView(R.layout.dialog_txt_layout);
        TextView textView = (TextView) textDialog.findViewById(R.id.dialog_text);
        textView.setText(text);
        // Back and outside touches that would cancel it are not caught here; the caller must
        // dismiss it.
        textDialog.setCanceledOnTouchOutside(false);
        Window window = textDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the centred, wrap-content size to the dialog's window.
        textDialog.onWindowAttributesChanged(lp);
        return textDialog;
    }

    /**
     * 显示加载框; the dialog is built on first use and kept in loadingDialog.
     */
    public void showLoadingDialog() {
        // Built once and reused, so repeated calls never stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = UiUtils.showLoadingDialog(this);
        }
        // Showing a dialog that is already up is skipped, so nested loads keep a single dialog.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Screens ask with ActivityCompat.requestPermissions and get the answer in
     * onPermissionsGranted / onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the answer to EasyPermissions is what makes it call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Empty by default; screens that ask for permissions override these two.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
